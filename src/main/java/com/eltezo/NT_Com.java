/*
 * Holds command strings made of NT and three digits, plus four small status codes. Most of the
 * strings end in \r and are complete lines as written.
 */
package com.eltezo;

public class NT_Com {
	public static final String GPOWER = "NT020\r";//检测电源
	public static final String POWER_ON = "NT021\r";//开机
	public static final String POWER_OFF = "NT022\r";//关机
	
	public static final String GSOURCE = "NT032\r";//检测信号源
	public static final String GFRE = "NT033\r"; //检测画面大小
	/**
	 * SFRE, SMUTE, SVOL, SBRIGHTNESS, SKEY, SBLANK and GLAMP lack the trailing \r that every other
	 * non-empty string here carries.
	 */
	public static final String SFRE = "NT034";//设置画面大小
	public static final String UP = "NT035\r";
	public static final String DOWN = "NT036\r";
	public static final String LEFT = "NT037\r";
	public static final String RIGHT = "NT038\r";
	public static final String ENTER = "NT039\r";
	/**
	 * SOURCE holds NT041 while AUTO holds NT040, so declaration order does not follow the numbers.
	 */
	public static final String SOURCE = "NT041\r";
	public static final String AUTO = "NT040\r";
	public static final String GMUTE = "NT042\r";
	public static final String SMUTE = "NT043";
	public static final String GVOL = "NT044\r";
	public static final String SVOL = "NT045";
	public static final String GCONTRAST = "NT046\r";
	public static final String SCONTRAST = "";
	public static final String GBRIGHTNESS = "NT048\r";
	public static final String SBRIGHTNESS = "NT049";
	public static final String GSHARPNESS = "NT050\r";
	public static final String SSHARPNESS = "";
	public static final String GCOLOR = "NT052\r";
	public static final String SCOLOR = "";
	public static final String GKEY = "NT054\r";
	public static final String SKEY = "NT055";
	public static final String GDMODE = "NT061\r";
	public static final String MENU = "NT063\r";
	public static final String GBLANK = "NT066\r";
	public static final String SBLANK = "NT067";
	public static final String GELAMP = "NT102\r";
	public static final String GERROR = "NT103\r";
	public static final String GEOPEN="NT104\r";
	
	/**
	 * Distinct int codes 1 to 4, kept apart from the command strings.
	 */
	public static final int STATUS_MUTE = 1;
	public static final int STATUS_BLAN = 2;
	public static final int STATUS_FRE = 3;
	public static final int STATUS_POWER = 4;
	public static final String GLAMP = "NT058";
}
