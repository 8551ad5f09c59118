package com.dravera.ie.pascal.library.common;

import com.dravera.ie.pascal.crc.ICrcService;

public class CrcServiceConsumer {
	
	private static ICrcService crcService;

	public synchronized void bindCrcService(ICrcService crcService){
		CrcServiceConsumer.crcService = crcService;
	}
	
	/**
	 * Clears the shared service whatever instance is passed in.
	 */
	public synchronized void unBindCrcService(ICrcService crcService){
		CrcServiceConsumer.crcService = null;
	}
	
	public synchronized static ICrcService getCrcService(){
		return crcService;
	}
}
