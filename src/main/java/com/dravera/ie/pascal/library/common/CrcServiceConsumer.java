package com.dravera.ie.pascal.library.common;

import com.dravera.ie.pascal.crc.ICrcService;

public class CrcServiceConsumer {
	
	private static volatile ICrcService crcService;

	public synchronized void bindCrcService(ICrcService crcService){
		CrcServiceConsumer.crcService = crcService;
	}
	
	/**
	 * Clears the shared service only when it is the instance passed in, so a service bound in its
	 * place stays.
	 */
	public synchronized void unBindCrcService(ICrcService crcService){
		if (CrcServiceConsumer.crcService == crcService) {
			CrcServiceConsumer.crcService = null;
		}
	}
	
	public synchronized static ICrcService getCrcService(){
		return crcService;
	}
}
