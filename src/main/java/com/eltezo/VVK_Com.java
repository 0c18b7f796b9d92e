/*
 * Holds command strings made of V99, then G or S, then four digits; getResponse in TelClient
 * writes a string to the socket exactly as given. Where set, a constant named with a leading G
 * holds a V99G string ending in \r, and one named with a leading S holds a V99S string. Several
 * names share one string, and since Java interns equal literals, such twins are the same object
 * and compare equal even with ==.
 */
package com.eltezo;

public class VVK_Com {
	/**
	 * GPOWER and GSYS are the same string; checkLine in TelClient sends GPOWER.
	 */
	public static final String GPOWER = "V99G0007\r";
	public static final String GSYS = "V99G0007\r";
	public static final String POWER_ON = "V99S0001\r";
	/**
	 * getResponse compares its argument with this constant by reference. On a two-char reply
	 * starting with P it removes the client, so any use of this constant or an equal literal takes
	 * that path.
	 */
	public static final String POWER_OFF = "V99S0002\r";
	
	public static final String GVOL = "V99G0305\r";
	public static final String GBRIGHT = "V99G0101\r";
	public static final String GCONTRAST = "V99G0102\r";
	public static final String GCOLOR = "V99G0103\r";
	public static final String GTINT = "V99G0104\r";
	public static final String GSHARP = "V99G0105\r";
	public static final String GCT = "V99G0106\r";
	public static final String GGMA = "V99G0107\r";
	public static final String GDM = "V99G0108\r";
	public static final String GBCOLOR = "V99G0109\r";
	/**
	 * Same string as GTINT. Likewise GVKEYV matches GVKEY, GPJ matches GPMODE, GLM matches GTILT,
	 * G3DSYN matches G3DSYNC, G3DFM matches G3DFMT and VVK_TEST matches GLAMP.
	 */
	public static final String GVTINT = "V99G0104\r";
	public static final String GBASS = "V99G0307\r";
	public static final String GTRE = "V99G0306\r";
	public static final String GVSAT = "";
	public static final String GFRE = "V99G0304\r";
	public static final String GCMR = "";
	public static final String GCMG = "";
	public static final String GCMB = "";
	public static final String GKEY = "V99G0303\r";
	public static final String GVAGC = "";
	public static final String GVKEY = "V99G0309\r";
	public static final String GFOCUS = "V99G0312\r";
	public static final String GZOOM = "V99G0311\r";
	public static final String GHKEYV = "V99G0310\r";
	public static final String GVKEYV = "V99G0309\r";
	public static final String GSCALING ="V99G0301\r";
	public static final String GPMODE = "V99G0308\r";
	public static final String GPJ="V99G0308\r";
	public static final String GLPMODE = "V99G0326\r";
	/**
	 * These two S strings sit among the G entries and, like the S block below, have no trailing
	 * \r.
	 */
	public static final String S3DSYNC="V99S0316";
	public static final String S3DFMT="V99S0317";
	public static final String GTILT = "V99G0318\r";
	public static final String GFANS = "V99G0327\r";
	public static final String GTESTP ="";
	public static final String GBLANK = "V99G0302\r";
	public static final String GTO3D = "";
	public static final String GCCAP = "V99G0322\r";
	public static final String GAPOWER="V99G0323\r";
	public static final String GSOURCE = "V99G0220\r";
	public static final String GSMAP = "V99G0221\r";
	public static final String GMENUP = "V99G0324\r";
	public static final String GTMENU = "V99G0325\r";
	public static final String GLM = "V99G0318\r";
	public static final String GLAN = "";
	public static final String G3D    = "V99G0315\r";
	public static final String G3DSYNC = "V99G0316\r";
	public static final String G3DSYN = "V99G0316\r";
	public static final String G3DFMT = "V99G0317\r";
	public static final String G3DFM = "V99G0317\r";
	public static final String G3DDEEP = "";
	public static final String GLAMP = "V99G0004\r";
	
	/**
	 * Unlike the G entries, these end without \r. getResponse writes its argument without adding
	 * one, so a string passed unchanged goes out without it.
	 */
	public static final String SVOL = "V99S0305";
	public static final String SBRIGHT = "V99S0101";
	public static final String SCONTRAST = "V99S0102";
	public static final String SCOLOR = "V99S0103";
	public static final String STINT = "V99S0104";
	public static final String SSHARP = "V99S0105";
	public static final String SCT = "V99S0106";
	public static final String SGMA = "V99S0107";
	public static final String SDM = "V99S0108";
	public static final String SBCOLOR = "V99S0109";
	/**
	 * SVTINT repeats STINT, as SVKEYV repeats SVKEY, SPJ repeats SPMODE, SLM repeats STILT, S3DSYN
	 * repeats S3DSYNC and S3DFM repeats S3DFMT.
	 */
	public static final String SVTINT = "V99S0104";
	public static final String SBASS = "V99S0307";
	public static final String STRE = "V99S0306";
	public static final String SVSAT = "";
	public static final String SFRE = "V99S0304";
	public static final String SCMR = "";
	public static final String SCMG = "";
	public static final String SCMB = "";
	public static final String SKEY = "V99S0303";
	public static final String SVAGC = "";
	public static final String SVKEY = "V99S0309";
	public static final String SFOCUS = "V99S0312";
	public static final String SZOOM = "V99S0311";
	public static final String SHKEYV = "V99S0310";
	public static final String SVKEYV = "V99S0309";
	public static final String SSCALING ="V99S0301";
	public static final String SPMODE = "V99S0308";
	public static final String SPJ="V99S0308";
	public static final String SLPMODE = "V99S0326";
	public static final String STILT = "V99S0318";
	public static final String SFANS = "V99S0327";
	public static final String STESTP ="";
	public static final String SBLANK = "V99S0302";
	public static final String STO3D = "";
	public static final String SCCAP = "V99S0322";
	public static final String SAPOWER="V99S0323";
	public static final String SMENUP = "V99S0324";
	public static final String STMENU = "V99S0325";
	public static final String SLM = "V99S0318";
	public static final String SLAN = "";
	public static final String S3D = "V99S0315";
	public static final String S3DSYN="V99S0316";
	public static final String S3DFM = "V99S0317";
	public static final String S3DDEEP = "";
	/**
	 * From here on, each S string carries its own trailing \r, so getResponse can write it as it
	 * stands.
	 */
	public static final String VOL_ADD = "V99S0418\r";
	public static final String VOL_SUB = "V99S0419\r";
	public static final String UP = "V99S0401\r";
	public static final String DOWN = "V99S0402\r";
	public static final String LEFT = "V99S0403\r";
	public static final String RIGHT = "V99S0404\r";
	public static final String EXIT = "V99S0406\r";
	public static final String ENTER = "V99S0420\r";
	public static final String SOURCE = "V99S0407\r";
	public static final String AUTO = "V99S0408\r";
	public static final String KEY_ADD= "V99S0409\r";
	public static final String KEY_SUB= "V99S0410\r";
	public static final String MENU = "V99S0411\r";
	public static final String MUTE = "V99S0413\r";
	public static final String FREEZE = "V99S0417\r";
	public static final String BLANK = "V99S0416\r";
	public static final String STATUS = "V99S0412\r";
	public static final String ZOOM_ADD= "V99S0414\r";
	public static final String ZOOM_SUB= "V99S0415\r";
	public static final String POWER= "V99S0405\r";
	
	/**
	 * This group's numbers run from 0201 to 0211, but SMEDIA is declared before SHD2 and SDP,
	 * whose numbers are lower.
	 */
	public static final String SRGB = "V99S0201\r";
	public static final String SRGB2= "V99S0202\r";
	public static final String SDVI = "V99S0203\r";
	public static final String SVIDEO = "V99S0204\r";
	public static final String SSV = "V99S0205\r";
	public static final String SHD1= "V99S0206\r";
	public static final String SBNC = "V99S0207\r";
	public static final String SCPT = "V99S0208\r";
	public static final String SMEDIA = "V99S0211\r";
	public static final String SHD2 = "V99S0209\r";
	public static final String SDP = "V99S0210\r";
	
	/**
	 * Same string as GLAMP, so the two compare equal with == as well as with equals.
	 */
	public static final String VVK_TEST = "V99G0004\r";

}
