/*
 * Holds String constants for attribute names. The first group covers library-level properties such
 * as owner, author and revision; the second covers per-device values such as part number, MTTFD,
 * PFH, device group, category and function types. Being interface fields, they are implicitly
 * static and final.
 */
package com.dravera.ie.pascal.library.common.imports;

public interface ISistema_2_0_TableAttributes {

	public static final String ISPROTECTED ="ISPROTECTED";
	public static final String DATETIME ="";
	public static final String INFO ="INFO";
	public static final String NAME ="NAME";
	public static final String OWNER ="OWNER";
	public static final String AUTHOR ="AUTHOR";
	public static final String NORMVERSION ="";
	public static final String OID ="";
	public static final String SSMVERSION ="SSMVERSION";
	public static final String REVISION ="REVISION";
	
	public static final String OID_STR = "OID";
	public static final String PARTNO = "PARTNO";
	public static final String DEVICE_ID = "DEVICEID";
	/**
	 * Same value as NAME, so either constant matches the same attribute.
	 */
	public static final String  NAME_STR= "NAME";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String MTTFDDET = "MTTFDDET";
	public static final String MISSIONTIME = "MISSIONTIME";
	public static final String MTTFD = "MTTFD";
	public static final String PFH = "PFH";
	public static final String DEVICE_GROUP = "DEVICEGROUP";
	public static final String  DEVICE_CAT = "CAT";
	public static final String FUNCTION_TYPES = "FUNCTIONTYPES";
	
}
