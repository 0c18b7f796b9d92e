/*
 * Shows a settings screen for a device reached through TelClient: it polls the device's state and
 * sends text commands when the user moves a seek bar or picks a radio option. Polling runs on a
 * Timer thread in getState, which stores each answer in states at the same index as its query in
 * cmds and reports progress to the activity's Handler only through numbered messages. updateUI1
 * then copies states into the radio groups, seek bars and button captions, so it has to run on the
 * UI thread. While isBackground is true a poll sends only the first query; viewDidAppear clears it
 * so every query runs. The hosting activity must implement both ControlAction and
 * DeviceListFragment.DeviceActionListener, because the fragment casts getActivity() to each.
 */
package com.eltezo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view fields declared further down are set only in findView, so every method that touches
 * them needs onCreateView to have run first.
 */
public class DeviceSettingFragment extends Fragment {
	private final String TAG = "DeviceSettingFragment";
	/**
	 * Starts true, so any poll before viewDidAppear sends only cmds[0]; viewDidAppear and
	 * viewDidDisappear switch it.
	 */
	public boolean isBackground = true;
	/**
	 * Set through setDevice but read on both the UI thread and the polling thread, which is why
	 * getState checks it for null again inside its loop.
	 */
	public TelClient device = null;
	/**
	 * Callbacks the hosting activity must provide; vibrate and showmsg cast getActivity() to this
	 * type, so an activity that lacks it fails with ClassCastException.
	 */
	public interface ControlAction {
		public void showmsg(String str);
		public Handler getHandler();
		public void setDevice(TelClient device);
		public void vibrate(int time);
	}
	private int seekbarValue;
	/**
	 * Caption strings indexed by source id minus one: updateUI1 maps a GSOURCE answer from 1 to 11
	 * to source_list[id - 1].
	 */
	private final int[] source_list = { R.string.source1, R.string.source2,
			R.string.source3, R.string.source4, R.string.source5,
			R.string.source6, R.string.source7, R.string.source8,
			R.string.source9, R.string.source10, R.string.source11 };
	private ArrayList<myButton> buttons = new ArrayList<myButton>();
	public Context context;
	private LinearLayout briLayout;
	/**
	 * Marker for a failed or missing answer; resetUI fills states with it and updateUI1 skips
	 * several controls whose slot still holds it.
	 */
	private final int E_VALUE = TelClient.E_VALUE; // 错误值
	View mContentView = null;
	/**
	 * Set through setWifi; while it is false, myListener shows the Wi-Fi error instead of the
	 * device error.
	 */
	private Boolean wifiState = false;//listener use 
	private Boolean nosource = true;
	private ProgressBar updatebar;
	private Boolean power = false;
	private Handler myHandler = null;
	private Button btn_update;
	private int seekbar_vol = 0;
	private int seekbar_bn = 0;
	private int seekbar_cont = 0;
	private int seekbar_key = 0;
	private int seekbar_sp = 0;
	private int value_ct = 0;
	private int value_input = 0;
	private int value_ar = 0;
	private int value_eco = 0;
	private int value_3d = 0;
	private int[] source = new int[] { R.id.rb_ip1, R.id.rb_ip2, R.id.rb_ip3,
			R.id.rb_ip4, R.id.rb_ip5, R.id.rb_ip6, R.id.rb_ip7, R.id.rb_ip8,
			R.id.rb_ip9, R.id.rb_ip10, R.id.rb_ip11 };
	/**
	 * Queries sent on each poll, in this order. The answer to entry i lands in states[i], and
	 * updateUI1 reads states by these same positions, so reordering cmds means changing updateUI1
	 * as well. The first entry gates the rest: getState stops after it unless its answer is 2.
	 */
	private String[] cmds = new String[] { VVK_Com.GPOWER, VVK_Com.GDM,
			VVK_Com.GBRIGHT, VVK_Com.GCONTRAST, VVK_Com.GBCOLOR, VVK_Com.GSHARP,
			VVK_Com.GGMA, VVK_Com.GCT, VVK_Com.GSOURCE, VVK_Com.GPJ,
			VVK_Com.GSCALING, VVK_Com.GVKEY, VVK_Com.G3DSYNC, VVK_Com.G3DFMT,
			VVK_Com.GAPOWER, VVK_Com.GMENUP, VVK_Com.GTMENU, VVK_Com.GLPMODE,
			VVK_Com.GFANS };
	/**
	 * One slot per entry of cmds, 19 in all.
	 */
	private int states[] = new int[19];

	public DeviceSettingFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.psetting, null);
		// getState posts all its progress messages to this handler, so it must be set before any
		// poll runs.
		myHandler = ((DeviceListFragment.DeviceActionListener) getActivity())
				.getHandler();
		// Looks up and wires every control; the rest of the class relies on the fields it sets.
		findView();
		return mContentView;
	}

	/**
	 * Manual refresh: runs getState once on updateTimer's thread so the blocking queries stay off
	 * the UI thread. updateTimer is created by setDevice when it first gets a non-null device.
	 */
	View.OnClickListener btn_updateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			vibrate(50);
			if (device == null) {
				showmsg((String) getResources().getText(R.string.E_select));
			} else {
				updateTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						getState();
					}
				}, 0);
			}
		}
	};

	/**
	 * Created in setDevice and cancelled in onDestroy; tasks scheduled on it run one after another
	 * on its single background thread.
	 */
	private Timer updateTimer;
	private TextView tvstatus_as;
	private TextView tvstatus_lh;
	/**
	 * Resolves every control from mContentView and connects them. Each myButton gets the panel it
	 * reveals, and each MyRadioGroup and MySeekBar gets the command text it sends. The buttons
	 * list is filled in the order that the radio groups' buttonIndex values refer to. The method
	 * ends by attaching the seek-bar listener through setListener(true).
	 */
	private void findView() {
		btn_update = (Button) mContentView.findViewById(R.id.btn_update);
		btn_update.setOnClickListener(btn_updateListener);
		updatebar = (ProgressBar) mContentView.findViewById(R.id.pb_update);
		tvstatus_as = (TextView) mContentView.findViewById(R.id.info_as);
		tvstatus_lh = (TextView) mContentView.findViewById(R.id.info_lh);
		btn_input = (myButton) mContentView.findViewById(R.id.btn_input);
		btn_vol = (myButton) mContentView.findViewById(R.id.btn_vol);
		btn_dmode = (myButton) mContentView.findViewById(R.id.btn_dmode);
		btn_at = (myButton) mContentView.findViewById(R.id.btn_at);
		btn_eco = (myButton) mContentView.findViewById(R.id.btn_eco);
		btn_bn = (myButton) mContentView.findViewById(R.id.btn_bn);
		btn_color = (myButton) mContentView.findViewById(R.id.btn_color);
		btn_cont = (myButton) mContentView.findViewById(R.id.btn_contrast);
		btn_advance = (myButton) mContentView.findViewById(R.id.btn_advance);
		btn_cm = (myButton) mContentView.findViewById(R.id.btn_cm);
		btn_key = (myButton) mContentView.findViewById(R.id.btn_key);
		btn_pj = (myButton) mContentView.findViewById(R.id.btn_projection);
		btn_ccap = (myButton) mContentView.findViewById(R.id.btn_ccap);
		btn_apower = (myButton) mContentView.findViewById(R.id.btn_autopower);
		btn_lpmode = (myButton) mContentView.findViewById(R.id.btn_LPmode);
		btn_fans = (myButton) mContentView.findViewById(R.id.btn_FanS);
		btn_tmenu = (myButton) mContentView.findViewById(R.id.btn_Tmenu);
		btn_status = (myButton) mContentView.findViewById(R.id.btn_status);
		// Resolves the same id as btn_cm, so both fields hold the same button.
		btn_colorM = (myButton) mContentView.findViewById(R.id.btn_cm);
		btn_testP = (myButton) mContentView.findViewById(R.id.btn_TestP);
		btn_3ds = (myButton) mContentView.findViewById(R.id.btn_3ds);
		btn_menup = (myButton) mContentView.findViewById(R.id.btn_menup);
		layout_input = (RelativeLayout) mContentView.findViewById(R.id.pcInput);
		layout_vol = (LinearLayout) mContentView.findViewById(R.id.pcvol);
		layout_dmode = (RelativeLayout) mContentView.findViewById(R.id.pcdmode);
		layout_ctem = (LinearLayout) mContentView.findViewById(R.id.pcctem);
		layout_at = (RelativeLayout) mContentView.findViewById(R.id.pcat);
		layout_eco = (LinearLayout) mContentView.findViewById(R.id.pceco);
		layout_bn = (LinearLayout) mContentView.findViewById(R.id.pcbn);
		layout_color = (LinearLayout) mContentView.findViewById(R.id.pccolor);
		layout_cont = (LinearLayout) mContentView.findViewById(R.id.pccont);
		layout_key = (LinearLayout) mContentView.findViewById(R.id.pckey);
		layout_pj = (RelativeLayout) mContentView.findViewById(R.id.pcprojection);
		layout_ccap = (LinearLayout) mContentView.findViewById(R.id.pcccap);
		layout_apower = (LinearLayout) mContentView.findViewById(R.id.pcautopower);
		layout_lpmode = (LinearLayout) mContentView.findViewById(R.id.pcLPmode);
		layout_fans = (LinearLayout) mContentView.findViewById(R.id.pcfans);
		layout_tmenu = (RelativeLayout) mContentView.findViewById(R.id.pcTmenu);
		layout_status = (LinearLayout) mContentView.findViewById(R.id.pcstatus);
		layout_colorM = (LinearLayout) mContentView.findViewById(R.id.pccm);
		layout_advance = (LinearLayout) mContentView.findViewById(R.id.pcadvance);
		layout_bcolor = (LinearLayout) mContentView.findViewById(R.id.layout_bcolor);
		layout_vtint = (LinearLayout) mContentView.findViewById(R.id.layout_vtint);
		layout_gma = (RelativeLayout) mContentView.findViewById(R.id.pcgma);
		layout_vagc = (LinearLayout) mContentView.findViewById(R.id.pcvagc);
		layout_testP = (RelativeLayout) mContentView.findViewById(R.id.pctestP);
		layout_3ds = (LinearLayout) mContentView.findViewById(R.id.pc3ds);
		layout_menup = (RelativeLayout) mContentView.findViewById(R.id.pcmenuP);
		// Same id as layout_bcolor; showBcolor shows or hides it through this field.
		briLayout = (LinearLayout) mContentView
				.findViewById(R.id.layout_bcolor);
		// btn_input starts disabled, and setListener(true) leaves it that way because its list of
		// buttons does not include btn_input.
		btn_input.setEnable(false);
		btn_input.setView(layout_input);
		btn_vol.setView(layout_vol);
		btn_dmode.setView(layout_dmode);
		btn_at.setView(layout_at);
		btn_eco.setView(layout_eco);
		btn_bn.setView(layout_bn);
		btn_color.setView(layout_color);
		btn_cont.setView(layout_cont);
		btn_key.setView(layout_key);
		btn_pj.setView(layout_pj);
		btn_ccap.setView(layout_ccap);
		btn_apower.setView(layout_apower);
		btn_lpmode.setView(layout_lpmode);
		btn_fans.setView(layout_fans);
		btn_tmenu.setView(layout_tmenu);
		btn_status.setView(layout_status);
		btn_colorM.setView(layout_colorM);
		btn_advance.setView(layout_advance);
		btn_testP.setView(layout_testP);
		btn_3ds.setView(layout_3ds);
		btn_menup.setView(layout_menup);

		// Each MyRadioGroup is built from the RadioGroup rows listed for it. It is given the
		// command prefix it sends and, where a caption must follow the choice, the index of its
		// button in buttons.
		ArrayList<RadioGroup> list = new ArrayList<RadioGroup>();
		RadioGroup rg = (RadioGroup) mContentView.findViewById(R.id.rg_dmode1);
		list.add(rg);
		RadioGroup rg1 = (RadioGroup) mContentView.findViewById(R.id.rg_dmode2);
		list.add(rg1);
		RadioGroup rg2 = (RadioGroup) mContentView.findViewById(R.id.rg_dmode3);
		list.add(rg2);
		mrg_dmode = new MyRadioGroup(mContentView, list);
		mrg_dmode.setOnCheckedChangedListener(myrgListener);
		mrg_dmode.cmd = VVK_Com.SDM;
		// buttonIndex values match positions in buttons: 0 is btn_dmode, 5 btn_pj, 6 btn_at, 9
		// btn_apower, 10 btn_menup, 11 btn_tmenu, 12 btn_lpmode and 13 btn_fans.
		mrg_dmode.buttonIndex = 0;
		ArrayList<RadioGroup> list1 = new ArrayList<RadioGroup>();
		RadioGroup rg3 = (RadioGroup) mContentView.findViewById(R.id.rg_gma1);
		list1.add(rg3);
		RadioGroup rg4 = (RadioGroup) mContentView.findViewById(R.id.rg_gma2);
		list1.add(rg4);
		mrg_gma = new MyRadioGroup(mContentView, list1);
		mrg_gma.setOnCheckedChangedListener(myrgListener);
		mrg_gma.cmd = VVK_Com.SGMA;

		ArrayList<RadioGroup> list2 = new ArrayList<RadioGroup>();
		RadioGroup rg5 = (RadioGroup) mContentView.findViewById(R.id.rg_ct);
		list2.add(rg5);
		mrg_ct = new MyRadioGroup(mContentView, list2);
		mrg_ct.setOnCheckedChangedListener(myrgListener);
		mrg_ct.cmd = VVK_Com.SCT;

		ArrayList<RadioGroup> list3 = new ArrayList<RadioGroup>();
		RadioGroup rg6 = (RadioGroup) mContentView.findViewById(R.id.rg_input1);
		list3.add(rg6);
		RadioGroup rg7 = (RadioGroup) mContentView.findViewById(R.id.rg_input2);
		list3.add(rg7);
		RadioGroup rg8 = (RadioGroup) mContentView.findViewById(R.id.rg_input3);
		list3.add(rg8);
		RadioGroup rg9 = (RadioGroup) mContentView.findViewById(R.id.rg_input4);
		list3.add(rg9);
		mrg_source = new MyRadioGroup(mContentView, list3);
		mrg_source.setOnCheckedChangedListener(myrgListener);
		mrg_source.cmd = "V99S0407";

		ArrayList<RadioGroup> list4 = new ArrayList<RadioGroup>();
		RadioGroup rg10 = (RadioGroup) mContentView.findViewById(R.id.rg_pj1);
		list4.add(rg10);
		RadioGroup rg11 = (RadioGroup) mContentView.findViewById(R.id.rg_pj2);
		list4.add(rg11);
		mrg_pj = new MyRadioGroup(mContentView, list4);
		mrg_pj.setOnCheckedChangedListener(myrgListener);
		mrg_pj.cmd = VVK_Com.SPJ;
		mrg_pj.buttonIndex = 5;
		ArrayList<RadioGroup> list5 = new ArrayList<RadioGroup>();
		RadioGroup rg12 = (RadioGroup) mContentView.findViewById(R.id.rg_at1);
		list5.add(rg12);
		RadioGroup rg13 = (RadioGroup) mContentView.findViewById(R.id.rg_at2);
		list5.add(rg13);
		mrg_ar = new MyRadioGroup(mContentView, list5);
		mrg_ar.setOnCheckedChangedListener(myrgListener);
		mrg_ar.cmd = VVK_Com.SSCALING;
		mrg_ar.buttonIndex = 6;
		ArrayList<RadioGroup> list6 = new ArrayList<RadioGroup>();
		RadioGroup rg14 = (RadioGroup) mContentView.findViewById(R.id.rg_3d);
		list6.add(rg14);
		mrg_3d = new MyRadioGroup(mContentView, list6);
		mrg_3d.cmd = VVK_Com.S3D;
		mrg_3d.setOnCheckedChangedListener(myrgListener);

		ArrayList<RadioGroup> list7 = new ArrayList<RadioGroup>();
		RadioGroup rg15 = (RadioGroup) mContentView.findViewById(R.id.rg_3dsyn);
		list7.add(rg15);
		mrg_3dsync = new MyRadioGroup(mContentView, list7);
		mrg_3dsync.cmd = VVK_Com.S3DSYNC;
		mrg_3dsync.setOnCheckedChangedListener(myrgListener);

		ArrayList<RadioGroup> list8 = new ArrayList<RadioGroup>();
		RadioGroup rg16 = (RadioGroup) mContentView
				.findViewById(R.id.rg_deep1);
		list8.add(rg16);
		RadioGroup rg17 = (RadioGroup) mContentView
				.findViewById(R.id.rg_deep2);
		list8.add(rg17);
		mrg_deep = new MyRadioGroup(mContentView, list8);
		mrg_deep.cmd = "";
		mrg_deep.setOnCheckedChangedListener(myrgListener);

		ArrayList<RadioGroup> list9 = new ArrayList<RadioGroup>();
		RadioGroup rg18 = (RadioGroup) mContentView.findViewById(R.id.rg_2to3);
		list9.add(rg18);
		mrg_to3d = new MyRadioGroup(mContentView, list9);
		mrg_to3d.cmd = "";
		mrg_to3d.setOnCheckedChangedListener(myrgListener);

		ArrayList<RadioGroup> list10 = new ArrayList<RadioGroup>();
		RadioGroup rg19 = (RadioGroup) mContentView.findViewById(R.id.rg_3dformat1);
		list10.add(rg19);
		RadioGroup rg20 = (RadioGroup) mContentView.findViewById(R.id.rg_3dformat2);
		list10.add(rg20);
		mrg_3dformat = new MyRadioGroup(mContentView, list10);
		mrg_3dformat.cmd = VVK_Com.S3DFMT;
		mrg_3dformat.setOnCheckedChangedListener(myrgListener);
		
		ArrayList<RadioGroup> list11 = new ArrayList<RadioGroup>();
		RadioGroup rg21 = (RadioGroup) mContentView.findViewById(R.id.rg_autopower);
		list11.add(rg21);
		mrg_apower = new MyRadioGroup(mContentView, list11);
		mrg_apower.setOnCheckedChangedListener(myrgListener);
		mrg_apower.cmd=VVK_Com.SAPOWER;
		mrg_apower.buttonIndex=9;
		
		ArrayList<RadioGroup> list12 = new ArrayList<RadioGroup>();
		RadioGroup rg22 = (RadioGroup) mContentView.findViewById(R.id.rg_menuP1);
		list12.add(rg22);
		RadioGroup rg23 = (RadioGroup) mContentView.findViewById(R.id.rg_menuP2);
		list12.add(rg23);
		mrg_mposition = new MyRadioGroup(mContentView, list12);
		mrg_mposition.setOnCheckedChangedListener(myrgListener);
		mrg_mposition.cmd=VVK_Com.SMENUP;
		mrg_mposition.buttonIndex=10;
		
		ArrayList<RadioGroup> list13 = new ArrayList<RadioGroup>();
		RadioGroup rg24 = (RadioGroup) mContentView.findViewById(R.id.rg_Tmenu1);
		list13.add(rg24);
		RadioGroup rg25 = (RadioGroup) mContentView.findViewById(R.id.rg_Tmenu2);
		list13.add(rg25);
		mrg_tmenu = new MyRadioGroup(mContentView, list13);
		mrg_tmenu.setOnCheckedChangedListener(myrgListener);
		mrg_tmenu.cmd=VVK_Com.STMENU;
		mrg_tmenu.buttonIndex=11;
		
		ArrayList<RadioGroup> list14 = new ArrayList<RadioGroup>();
		RadioGroup rg26 = (RadioGroup) mContentView.findViewById(R.id.rg_lpmode);
		list14.add(rg26);
		mrg_lpower = new MyRadioGroup(mContentView, list14);
		mrg_lpower.setOnCheckedChangedListener(myrgListener);
		mrg_lpower.cmd=VVK_Com.SLPMODE;
		mrg_lpower.buttonIndex=12;
		
		ArrayList<RadioGroup> list15 = new ArrayList<RadioGroup>();
		RadioGroup rg27 = (RadioGroup) mContentView.findViewById(R.id.rg_fans);
		list15.add(rg27);
		mrg_fan = new MyRadioGroup(mContentView, list15);
		mrg_fan.setOnCheckedChangedListener(myrgListener);
		mrg_fan.cmd=VVK_Com.SFANS;
		mrg_fan.buttonIndex=13;
		
		// Each seek bar gets the prefix that seekBarListener puts before its value when the finger
		// lifts. baseStart shifts the sent value away from the bar position.
		sbVol = (MySeekBar) mContentView.findViewById(R.id.vol_value);
		sbVol.cmd = VVK_Com.SVOL;
		sbBn = (MySeekBar) mContentView.findViewById(R.id.sk_bnValue);
		sbBn.cmd = VVK_Com.SBRIGHT;
		sbCont = (MySeekBar) mContentView.findViewById(R.id.sk_contValue);
		sbCont.cmd = VVK_Com.SCONTRAST;
		sbColor = (MySeekBar) mContentView.findViewById(R.id.sk_colorValue);
		sbColor.cmd = VVK_Com.SCOLOR;
		sbSp = (MySeekBar) mContentView.findViewById(R.id.sk_spValue);
		sbSp.cmd = VVK_Com.SSHARP;
		sbkey = (MySeekBar) mContentView.findViewById(R.id.sk_keyValue);
		sbkey.cmd = VVK_Com.SVKEY;
		sbkey.baseStart = -40;

		sbbColor = (MySeekBar) mContentView.findViewById(R.id.sk_bcolor);
		sbbColor.cmd = VVK_Com.SBCOLOR;
		sbbColor.baseStart = 1;
		sbVSat = (MySeekBar) mContentView.findViewById(R.id.sk_vsat);
		sbVSat.cmd = "";
		sbVTint = (MySeekBar) mContentView.findViewById(R.id.sk_vtint);
		sbVTint.cmd = VVK_Com.SVTINT;
		sbColorR = (MySeekBar) mContentView.findViewById(R.id.sk_ColorR);
		sbColorR.cmd = "";
		sbColorG = (MySeekBar) mContentView.findViewById(R.id.sk_ColorG);
		sbColorG.cmd = "";
		sbColorB = (MySeekBar) mContentView.findViewById(R.id.sk_ColorB);
		sbColorB.cmd = "";
		
		

		// Ten buttons get a ViewHolder tag that points at their panel.
		btn_input.setTag(new ViewHolder(layout_input, false));
		btn_vol.setTag(new ViewHolder(layout_vol, false));
		btn_dmode.setTag(new ViewHolder(layout_dmode, false));
		btn_at.setTag(new ViewHolder(layout_at, false));
		btn_eco.setTag(new ViewHolder(layout_eco, false));
		btn_bn.setTag(new ViewHolder(layout_bn, false));
		btn_color.setTag(new ViewHolder(layout_color, false));
		btn_cont.setTag(new ViewHolder(layout_cont, false));
		btn_key.setTag(new ViewHolder(layout_key, false));
		btn_pj.setTag(new ViewHolder(layout_pj, false));
	
		
		// Order matters: myrgListener uses a group's tag as an index into this list to find the
		// button whose caption it updates.
		buttons.add(btn_dmode);
		buttons.add(btn_bn);
		buttons.add(btn_cont);
		buttons.add(btn_advance);
		buttons.add(btn_input);
		buttons.add(btn_pj);
		buttons.add(btn_at);
		buttons.add(btn_key);
		buttons.add(btn_3ds);
		buttons.add(btn_apower);
		buttons.add(btn_menup);
		buttons.add(btn_tmenu);
		buttons.add(btn_lpmode);
		buttons.add(btn_fans);
		
		// All buttons share myListener, which itself only reports a missing Wi-Fi connection or a
		// missing device.
		btn_input.setOnClickListener(myListener);
		btn_vol.setOnClickListener(myListener);
		btn_dmode.setOnClickListener(myListener);
		btn_at.setOnClickListener(myListener);
		btn_eco.setOnClickListener(myListener);
		btn_bn.setOnClickListener(myListener);
		btn_color.setOnClickListener(myListener);
		btn_cont.setOnClickListener(myListener);
		btn_key.setOnClickListener(myListener);
		btn_pj.setOnClickListener(myListener);
		btn_ccap.setOnClickListener(myListener);
		btn_apower.setOnClickListener(myListener);
		btn_lpmode.setOnClickListener(myListener);
		btn_fans.setOnClickListener(myListener);
		btn_tmenu.setOnClickListener(myListener);
		btn_advance.setOnClickListener(myListener);
		btn_cm.setOnClickListener(myListener);
		btn_3ds.setOnClickListener(myListener);
		btn_testP.setOnClickListener(myListener);
		btn_status.setOnClickListener(myListener);
		btn_menup.setOnClickListener(myListener);
		// 换源dialog
		LayoutInflater inflate = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflate.inflate(R.layout.powerup, null);
		TextView textview = (TextView) contentView
				.findViewById(R.id.dialog_info);
		textview.setText("Changing Source");
		dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(contentView);
		// Enables the listed buttons and attaches seekBarListener to every seek bar.
		setListener(true);
	}

	private MyRadioGroup mrg_dmode;
	private MyRadioGroup mrg_gma;
	private MyRadioGroup mrg_source;
	private MyRadioGroup mrg_pj;
	private MyRadioGroup mrg_ct;
	private MyRadioGroup mrg_ar;
	private MyRadioGroup mrg_3d;
	private MyRadioGroup mrg_3dsync;
	private MyRadioGroup mrg_deep;
	private MyRadioGroup mrg_to3d;
	private MyRadioGroup mrg_3dformat;
	private MyRadioGroup mrg_apower;
	private MyRadioGroup mrg_mposition;
	private MyRadioGroup mrg_tmenu;
	private MyRadioGroup mrg_lpower;
	private MyRadioGroup mrg_fan;
	private MySeekBar sbVol;
	private MySeekBar sbBn;
	private MySeekBar sbkey;
	private MySeekBar sbCont;
	private MySeekBar sbColor;
	private MySeekBar sbSp;
	private MySeekBar sbVTint;
	private MySeekBar sbbColor;
	private MySeekBar sbVSat;
	private MySeekBar sbColorR;
	private MySeekBar sbColorG;
	private MySeekBar sbColorB;

	/**
	 * Runs when a radio choice changes. It sends cmd followed by a carriage return; sendData drops
	 * it when there is no device. Only with a device and a tag inside the range of buttons does it
	 * write checkstring to that button through setText(2, ...). For example, tag 6 updates btn_at,
	 * while tag 14 or -1 changes no caption.
	 */
	public MyRadioGroup.MyCheckedChanged myrgListener = new MyRadioGroup.MyCheckedChanged() {

		@Override
		public void myCheckChanged(int tag, String cmd, String checkstring) {
			Log.d(TAG, "tag=" + tag + ",cmd=" + cmd + ",checkString="
					+ checkstring);
			sendData(cmd + "\r");
			if (tag >= 0 && tag < buttons.size()&&device!=null) {
				buttons.get(tag).setText(2,
						checkstring);
			}
		}
	};

	/**
	 * Marks the device busy so getState skips polling, and swaps the refresh button for the
	 * progress bar. Does nothing when there is no device.
	 */
	public void updateBegin() {
		if (device != null) {
			device.isUpdating = true;
			btn_update.setVisibility(View.GONE);
			updatebar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the busy flag only when there is a device, but always brings back the refresh button
	 * and hides the progress bar, so the screen recovers even after the device is dropped.
	 */
	public void updateEnd() {
		if (device != null) {
			device.isUpdating = false;
		}
		btn_update.setVisibility(View.VISIBLE);
		updatebar.setVisibility(View.GONE);
	}

	/**
	 * Shows an error only when Wi-Fi is off or no device is selected; Wi-Fi is checked first.
	 */
	View.OnClickListener myListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "into onClickListener");
			if (!wifiState) {
				showmsg((String) getResources().getText(R.string.E_wifi2));
			} else if (device == null) {
				showmsg((String) getResources().getText(R.string.E_select));
			}
		}
	};

	/**
	 * Only the final position is sent: onProgressChanged does nothing, and the command goes out in
	 * onStopTrackingTouch when the finger lifts.
	 */
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Keeps the position from the start of the drag in seekbarValue.
			seekbarValue = seekBar.getProgress();
			MySeekBar tmp = (MySeekBar) seekBar;
			tmp.showPop();
			Log.d(TAG, "seekbar value is " + seekbar_vol);

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			int progress = seekBar.getProgress();
			MySeekBar tmp = (MySeekBar) seekBar;
			tmp.hidePop();
			// The value sent is the offset plus the bar position. For sbkey, baseStart is -40, so
			// progress 25 sends "V99S0309-15\r"; for sbbColor, baseStart is 1, so progress 0 sends
			// "V99S01091\r".
			String cmd = tmp.cmd + (tmp.baseStart + progress) + "\r";

			Log.d(TAG, "cmd=" + cmd);
			// With no device the command is not sent and nothing is reported.
			if (device != null)
				device.sendCMD(cmd);

		}
	};

	/**
	 * A null device only logs, and polling keeps running, so getState then posts message 18. The
	 * first non-null device creates a Timer that polls at once and then on a fixed period. Later
	 * devices reuse that timer and start one extra poll on a new thread.
	 */
	public void setDevice(TelClient device1) {
		device = device1;
		if (device == null) {
			Log.d(TAG, "device null");
		} else {
			if (updateTimer == null) {
				updateTimer = new Timer();
				updateTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						getState();
					}
				}, 0, 30000);// 每三十秒更新一次状态
			} else {
				// This poll runs outside the timer thread, so it does not wait for a periodic poll
				// that is already running.
				new Thread(new Runnable() {

					@Override
					public void run() {
						getState();
					}
				}).start();
			}
		}
	}

	/**
	 * Runs on a background thread and touches no views; it reaches the UI only through myHandler:
	 * message 18 when there is no device, 15 before querying and 3 after the loop. It does nothing
	 * while device.isUpdating is set. Each query blocks in device.getResponse, and the answer is
	 * stored in states at its command's index.
	 */
	public void getState() {
		Log.d(TAG, "getState");
		if (device == null) {
			Log.d(TAG, "DEVICE IS NULL");
			myHandler.sendEmptyMessage(18);
		} else {
			if (device != null && device.isUpdating) {
				Log.d(TAG, "ISUPDATING");
			} else {
				myHandler.sendEmptyMessage(15);
				// In the background only cmds[0] is queried; in the foreground all 19 are.
				int num;
				if (isBackground) {
					num = 1;
				} else {
					num = cmds.length;
				}
				for (int i = 0; i < num; i++) {
					String cmd = cmds[i];
					int res;
					Log.d(TAG, "getState(), state[i],i=" + i);
					// Another thread may clear device during a poll; the loop then stops and
					// leaves the remaining states as they were.
					if (device != null) {
						res = device.getResponse(cmd);
						states[i] = res;
					} else {
						break;
					}
					// Message 19 carries under "state" whether the GBCOLOR answer was greater than
					// zero.
					if (cmd == VVK_Com.GBCOLOR) {
						Message msg = new Message();
						Bundle data = new Bundle();
						Log.d(TAG, "BCOLOR=" + res);
						data.putBoolean("state", res > 0);
						msg.setData(data);
						msg.what = 19;
						myHandler.sendMessage(msg);
					}

					// Message 20 is true for any G3DSYNC answer of zero or more.
					if (cmd == VVK_Com.G3DSYNC) {
						Message msg = new Message();
						Bundle data = new Bundle();
						Log.d(TAG, "3DSYNC=" + res);
						data.putBoolean("state", res >= 0);
						msg.setData(data);
						msg.what = 20;
						myHandler.sendMessage(msg);
					}
					// The first answer gates the poll. Any value but 2, such as 1, ends the loop
					// and leaves states 1 to 18 as the previous poll or resetUI left them. An
					// answer of 2 clears device.isPowering and lets the loop continue.
					if (i == 0) {
						if (res != 2) {
							Log.d(TAG, "POWER IS NOT 2");
							Log.d(TAG, "response=" + res);
							break;
						} else {
							if (device != null) {
								device.isPowering = false;
							}
						}
					}
				}
				// Sent whether the loop finished or stopped early.
				myHandler.sendEmptyMessage(3);
			}
		}
	}

	public void showBcolor(boolean state) {
		if (state) {
			briLayout.setVisibility(View.VISIBLE);
		} else {
			briLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * When hiding, it also unchecks btn_3ds and hides its panel, so a hidden button does not leave
	 * an open panel behind.
	 */
	public void show3D(boolean state) {
		if (state) {
			btn_3ds.setVisibility(View.VISIBLE);
		} else {
			btn_3ds.setChecked(false);
			btn_3ds.setVisibility(View.GONE);
			layout_3ds.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the last poll's states into the controls. With no device it resets the screen. With a
	 * device whose first answer is not 2, it posts message 11, resets the screen and clears
	 * isPoweron. An answer of 2 posts message 10 and sets isPoweron. In background mode it stops
	 * there; in the foreground it fills the controls and captions.
	 */
	public void updateUI1() {
		Log.d(TAG, "UPDATEUI1");
		if (device == null) {
			resetUI();
			updateEnd();
		} else {
			if (states[0] != 2) {
				myHandler.sendEmptyMessage(11);
				resetUI();
				updateEnd();
				Log.d(TAG, "power off");
				device.isPoweron = false;
			} else {
				myHandler.sendEmptyMessage(10);
				device.isPoweron = true;
				if (isBackground) {
					updateEnd();
					Log.d(TAG, "isBackground");
				} else {
					// Controls guarded by E_VALUE keep their current setting when their query
					// failed or was not made.
					if (states[1] != E_VALUE) {
						mrg_dmode.setChecked(states[1]);
						btn_dmode.setText(2, mrg_dmode.checkedString);
					}
					if (states[2] != E_VALUE) {
						sbBn.setProgress(states[2]);
						btn_bn.setText(2, sbBn.valueString);
					}
					if (states[3] != E_VALUE) {
						sbCont.setProgress(states[3]);
						btn_cont.setText(2, sbCont.valueString);
					}
					sbbColor.setProgress(states[4]);
					sbSp.setProgress(states[5]);
					mrg_gma.setChecked(states[6]);
					mrg_ct.setChecked(states[7]);
					// Source ids outside 1 to 11 leave the caption unchanged; for example, id 3
					// shows source_list[2].
					if (states[8] > 0 && states[8] < source_list.length + 1) {
						Log.d(TAG, "SOURCE ID=" + states[8]+",source_list.count="+source_list.length);
						String input = getString(source_list[states[8] - 1]);
						btn_input.setText(2, input);
					}
					if (states[9] != E_VALUE) {
						mrg_pj.setChecked(states[9]);
						btn_pj.setText(2, mrg_pj.checkedString);
					}
					if (states[10] != E_VALUE) {
						mrg_ar.setChecked(states[10]);
						btn_at.setText(2, mrg_ar.checkedString);
					}
					if (states[11] != E_VALUE) {
						sbkey.setProgress(states[11]);
						btn_key.setText(2, sbkey.valueString);
					}
					// states[12] and states[13], the G3DSYNC and G3DFMT answers, are not applied
					// in this method.
					mrg_apower.setChecked(states[14]);
					btn_apower.setText(2,mrg_apower.checkedString);
					mrg_mposition.setChecked(states[15]);
					btn_menup.setText(2,mrg_mposition.checkedString);
					mrg_tmenu.setChecked(states[16]);
					btn_tmenu.setText(2,mrg_tmenu.checkedString);
					mrg_lpower.setChecked(states[17]);
					btn_lpmode.setText(2,mrg_lpower.checkedString);
					mrg_fan.setChecked(states[18]);
					btn_fans.setText(2,mrg_fan.checkedString);
					// Every path through updateUI1 calls updateEnd, so the refresh button always
					// comes back.
					updateEnd();
				}
			}
		}
	}

	public void updateUI() {
		
	}

	private myButton btn_dmode,btn_input,btn_vol,btn_at,btn_bn,btn_color,btn_apower,btn_lpmode,btn_fans,btn_tmenu,btn_colorM,btn_testP,btn_3ds,btn_menup;
	private RelativeLayout layout_dmode,layout_input,layout_at,layout_tmenu,layout_pj,layout_menup,layout_testP,layout_gma;
	private LinearLayout layout_apower,layout_lpmode,layout_fans,layout_colorM,layout_vol,layout_bn,layout_color;
	private LinearLayout layout_3ds,layout_sp,layout_bcolor,layout_vtint,layout_vagc;

	private myButton btn_advance, btn_eco, btn_cont,btn_pj, btn_ccap,btn_cm,btn_key,btn_status;
	private LinearLayout layout_advance, layout_eco, layout_cont,layout_key,layout_ccap;
	private LinearLayout layout_ctem, layout_status;
	private Dialog dialog;
	/**
	 * With true, it enables the listed buttons and attaches seekBarListener to every seek bar.
	 * With false, it detaches the listener from every seek bar, so progress set in code sends
	 * nothing; button enable states are left as they are.
	 */
	private void setListener(Boolean flag) {
		if (flag) {
			btn_vol.setEnable(true);
			btn_dmode.setEnable(true);
			btn_at.setEnable(true);
			btn_eco.setEnable(true);
			btn_bn.setEnable(true);
			btn_color.setEnable(true);
			btn_cont.setEnable(true);
			btn_key.setEnable(true);
			btn_pj.setEnable(true);
			btn_ccap.setEnable(true);
			btn_apower.setEnable(true);
			btn_lpmode.setEnable(true);
			btn_fans.setEnable(true);
			btn_tmenu.setEnable(true);
			sbVol.setOnSeekBarChangeListener(seekBarListener);
			sbVol.setOnSeekBarChangeListener(seekBarListener);
			sbColor.setOnSeekBarChangeListener(seekBarListener);
			sbSp.setOnSeekBarChangeListener(seekBarListener);
			sbCont.setOnSeekBarChangeListener(seekBarListener);
			sbBn.setOnSeekBarChangeListener(seekBarListener);
			sbkey.setOnSeekBarChangeListener(seekBarListener);
			sbbColor.setOnSeekBarChangeListener(seekBarListener);
			sbVSat.setOnSeekBarChangeListener(seekBarListener);
			sbVTint.setOnSeekBarChangeListener(seekBarListener);
			sbColorR.setOnSeekBarChangeListener(seekBarListener);
			sbColorG.setOnSeekBarChangeListener(seekBarListener);
			sbColorB.setOnSeekBarChangeListener(seekBarListener);
		} else {
			sbVol.setOnSeekBarChangeListener(null);
			sbColor.setOnSeekBarChangeListener(null);
			sbSp.setOnSeekBarChangeListener(null);
			sbCont.setOnSeekBarChangeListener(null);
			sbBn.setOnSeekBarChangeListener(null);
			sbkey.setOnSeekBarChangeListener(null);
			sbbColor.setOnSeekBarChangeListener(null);
			sbVSat.setOnSeekBarChangeListener(null);
			sbVTint.setOnSeekBarChangeListener(null);
			sbColorR.setOnSeekBarChangeListener(null);
			sbColorG.setOnSeekBarChangeListener(null);
			sbColorB.setOnSeekBarChangeListener(null);
		}
	}

	/**
	 * Returns the screen to its no-data state. It re-attaches listeners and fills states with
	 * E_VALUE so old answers are not applied again. It also empties the status texts and button
	 * captions and clears every radio group's selection.
	 */
	public void resetUI() {
		//恢复按钮监听
		setListener(true);
		// 恢复状态量
		power = false;
		for (int i = 0; i < states.length; i++) {
			states[i] = E_VALUE;
		}
		tvstatus_as.setText("");
		tvstatus_lh.setText("");
		// 清空按钮名称
		btn_dmode.setText(2, "");
		btn_bn.setText(2, "");
		btn_cont.setText(2, "");
		btn_advance.setText(2, "");
		btn_colorM.setText(2, "");
		btn_input.setText(2, "");
		btn_pj.setText(2,"");
		btn_at.setText(2,"");
		btn_key.setText(2,"");
		btn_ccap.setText(2,"");
		btn_3ds.setText(2,"");
		btn_testP.setText(2,"");
		btn_apower.setText(2,"");
		btn_status.setText(2,"");
		btn_menup.setText(2,"");
		btn_tmenu.setText(2,"");
		btn_lpmode.setText(2,"");
		btn_fans.setText(2,"");
		// 清空RadioGroup
		mrg_dmode.clearCheck();
		mrg_gma.clearCheck();
		mrg_ct.clearCheck();
		mrg_source.clearCheck();
		mrg_pj.clearCheck();
		mrg_ar.clearCheck();
		mrg_3d.clearCheck();
		mrg_3dsync.clearCheck();
		mrg_deep.clearCheck();
		mrg_to3d.clearCheck();
		mrg_3dformat.clearCheck();
		mrg_apower.clearCheck();
		mrg_mposition.clearCheck();
		mrg_tmenu.clearCheck();
		mrg_lpower.clearCheck();
		mrg_fan.clearCheck();
	}

	/**
	 * Both vibrate and showmsg forward to the activity through ControlAction.
	 */
	public void vibrate(int i) {
		((ControlAction) getActivity()).vibrate(i);
	}

	public void showmsg(String str) {
		((ControlAction) getActivity()).showmsg(str);
	}

	public void setContext(Context con) {
		context = con;
	}

	public void setWifi(Boolean bool) {
		wifiState = bool;
	}

	public void sourceMap() {
	}

	@Override
	public void onPause() {
		super.onPause();
		showmsg("");
		Log.d(TAG, "onPause");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
		
	}

	/**
	 * Stops the periodic poll; a Timer rejects new schedule calls once it is cancelled.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		showmsg("");
		if (updateTimer != null) {
			updateTimer.cancel();
		}
	}

	/**
	 * Switches to full polling and requests one poll now on updateTimer, which setDevice creates
	 * when it is given a non-null device.
	 */
	public void viewDidAppear() {
		Log.d(TAG, "SettingFragment viewDidAppear");
		isBackground = false;
		if (device != null) {
			updateTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					getState();
				}
			}, 0);
		}
	}

	/**
	 * Later polls go back to querying only cmds[0].
	 */
	public void viewDidDisappear() {
		isBackground = true;
		if (device != null) {
		}
	}

	/**
	 * Sends data exactly as given; callers add the trailing carriage return themselves.
	 */
	public void sendData(String data) {
		if (device != null) {
			device.sendCMD(data);
		}
	}
	
	
	
	/**
	 * Tag object that pairs a button with the panel it reveals; only the view argument is stored.
	 */
	private class ViewHolder{
		ViewHolder(View view,Boolean bool){
			layout=view;
		}
		public View layout=null;
	}
}
