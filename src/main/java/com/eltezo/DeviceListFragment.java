/*
 * Lists network display clients, lets the user select one for the hosting activity, and adds
 * devices by an IP address that is typed or read from a camera barcode. Discovery replies arrive
 * through addClient. manuAdd probes a typed address on a worker thread and posts message 16 or 17
 * to the activity's handler. The clients list, selectIP and holder are shared by row clicks, the
 * adapter and the add, remove and clear methods, which each spin on the busy flag before editing
 * the list. Scanning runs from btn_scan through initScan into previewCb, which decodes frames with
 * ZBar, releases the camera and hands the text to manuAdd. CheckThread, started by startCheck,
 * polls clients every three seconds.
 */
package com.eltezo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class DeviceListFragment extends ListFragment {
    
	private final String TAG = "DeviceListFragment";
	/**
	 * Supplied by the hosting activity in onCreateView and passed to every TelClient created here
	 * and to the manual-add thread.
	 */
	private Handler myhandler = null;

	private View mContent = null;
	
	// Copied on each change, so CheckThread walks a fixed snapshot while the UI thread edits it.
	List<TelClient> clients = new CopyOnWriteArrayList<TelClient>();
	public ClientAdapter adapter = null;
	private TelClient device = null;
	private TelClient newDevice = null;
	private ViewHolder holder = null;
	private RelativeLayout search_layout = null;
	private LinearLayout wifi_layout = null;
	/**
	 * Read once in findView, where false hides the search bar; setWifiState updates it later.
	 */
	private Boolean wifistate = false;

	/**
	 * The add, remove and clear methods spin until this is false, set it while they edit clients,
	 * and reset it on each of their exits.
	 */
	public Boolean busy = false;
	private Camera mCamera;
	private CameraPreview mPreview;
	private myButton btn_add;
	private EditText etAddr;
	private RelativeLayout layout_add;
	private IPKeyboard keyboard;
	private TextView tvError;
	private Dialog manuDialog;
	
	private ToggleButton tb_search;
	private ProgressBar pbSearch;
	private Button btn_scan;
	private Button btn_cancel;
	private RelativeLayout scanView;
	private FrameLayout cameraView;
	private Handler autoFocusHandler;

	ImageScanner scanner;
	TextView scanText;
	Button scanButton;

	static {
		System.loadLibrary("iconv");
	}

	/**
	 * IP of the selected row, taken straight from that client's ip field; empty means no
	 * selection.
	 */
	private String selectIP="";
	/**
	 * Set after a decode or a cancel so the next press of btn_scan restarts the camera preview.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Gates doAutoFocus, so clearing it ends the repeating focus loop.
	 */
	private boolean previewing = true;
	/**
	 * Stops a second press of btn_scan from opening the camera again while a scan is active.
	 */
	private boolean isScaning = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter wraps the same clients list, so every edit shows once notifyDataSetChanged
		// is called.
		adapter = new ClientAdapter(getActivity(), 0, clients);
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContent = inflater.inflate(R.layout.phome, container, false);
		// Inflated once and reused as the view of the toast in showSetting.
		toastView = inflater.inflate(R.layout.my_toast, null);
		findView();
		// The hosting activity must implement DeviceActionListener, or this cast throws.
		myhandler = ((DeviceActionListener) getActivity()).getHandler();
		return mContent;
	}

	/**
	 * Takes the last matching piece and cuts a fixed-length prefix from it. For example, the piece
	 * "Config-Name:Room1" splits out and substring(12) skips the 11-letter key plus one separator,
	 * giving "Room1". "Model:X1" with substring(6) gives "X1". With no match, the unknown string
	 * is returned.
	 */
	private String getName(String content,boolean qumi){
		String name = getString(R.string.unknown);
		if(qumi){
			String[] info = content.split("><");
			for(int i=0;i<info.length;i++){
				if(info[i].contains("Config-Name")){
					name=info[i].substring(12);
				}
			}			
		}
		else{
			String[] info = content.split("><-");
			for(int i=0;i<info.length;i++){
				if(info[i].contains("Model")){
					name=info[i].substring(6);
				}
			}
		}		
		return name;
	}
	

	
	public void addClient(String name, String ip){
		
		// Replies without the marker name are ignored before busy is taken, so no reset is needed
		// on this path.
		if(!name.contains("Qumi"))
			return;
		while(busy){}
		busy = true;
		String name_temp;
		if(name.contains("Qumi")){
			name_temp=getName(name, true);
		}
		else{
			name_temp=getName(name, false);
		}
		Log.d(TAG,"name_temp="+name_temp);
		// Matches by IP. A known client keeps its row, and only a parsed name that differs from
		// the row and is not unknown renames it.
		for(int i=0;i<clients.size();i++){
			if(clients.get(i).ip.equals(ip)){
				if(name_temp.equals(getString(R.string.unknown))){
					busy = false;
					return ;
				}
				if(!clients.get(i).name.equals(name_temp)){
					clients.get(i).name = name_temp;
					adapter.notifyDataSetChanged();
				}
				busy = false;
				return ;
			}
		}
		Log.d(TAG,"name="+name_temp);
		TelClient client;
		// If the TelClient constructor throws, the client is left null and nothing is listed.
		try {
			client = new TelClient(name_temp, ip, myhandler);
		} catch (IOException e) {
			client = null;
			e.printStackTrace();
		}
		
		if(client != null){
			clients.add(client);
			adapter.notifyDataSetChanged();
		}
		busy = false;		
	}
	
	/**
	 * Lists an already built client unless one with the same IP exists. The rejected duplicate is
	 * not freed here.
	 */
	public void addDevice(TelClient client){
		while(busy){}
		busy = true;
		
		for(int i=0;i<clients.size();i++){
			if(clients.get(i).ip.equals(client.ip)){
				busy = false;
				return ;
			}
		}
		clients.add(client);
		adapter.notifyDataSetChanged();
		busy = false;
	}
	public void removeClient(String ip){
		while(busy){}
		busy = true;
		int index = -1;
		for(int i=0;i<clients.size();i++){
			if(clients.get(i).ip.equals(ip)){
				index = i;
				break;
			}
		}
		if(index == -1){
			busy = false;
			return;
		}
		// If the selected device is removed, the activity is told first that there is no device,
		// and the selection state is cleared.
		if(ip.equals(selectIP)){
			((DeviceActionListener) getActivity()).setDevice(null);
			selectIP = "";
			holder = null;
		}
		TelClient client = clients.get(index);
		// The client is freed before it is dropped from the list.
		client.free();
		clients.remove(index);
		adapter.notifyDataSetChanged();
		if(clients.isEmpty()){
			Log.d(TAG, "this1 set visible");
		}
		busy = false;
	}
	
	public void clearClient(){
		while(busy){}
		busy = true;
		// The activity is only notified when something was selected. Every client is then freed
		// and the list emptied.
		if(!selectIP.equals("")){
			((DeviceActionListener) getActivity()).setDevice(null);
		}
		holder = null;
		selectIP = "";
		for(int i=0;i<clients.size();i++){
			TelClient tmp = clients.get(i);
			tmp.free();
		}
		clients.clear();
		adapter.notifyDataSetChanged();
		busy = false;
		if(wifistate){
			
		}

	}
	
	/**
	 * Needs mContent to be inflated already. It binds the widgets and wires the scan, add,
	 * keyboard and address-entry listeners.
	 */
	private void findView(){	
		
		btn_add = (myButton)mContent.findViewById(R.id.btn_add);
		etAddr = (EditText)mContent.findViewById(R.id.et_address);
		layout_add = (RelativeLayout)mContent.findViewById(R.id.rl_add);
		btn_add.setView(layout_add);
		tvError = (TextView)mContent.findViewById(R.id.tv_addError);
		
		search_layout = (RelativeLayout)mContent.findViewById(R.id.search);
		Log.d(TAG,"wifistate="+wifistate);
		if(!wifistate){
			search_layout.setVisibility(View.GONE);
		}
		wifi_layout = (LinearLayout)mContent.findViewById(R.id.wifi);
		tb_search = (ToggleButton)mContent.findViewById(R.id.tb_search);
		pbSearch = (ProgressBar)mContent.findViewById(R.id.pb_search);

		btn_scan = (Button)mContent.findViewById(R.id.btn_Scan);
		btn_cancel = (Button)mContent.findViewById(R.id.btn_ScanCancel);
		scanView = (RelativeLayout)mContent.findViewById(R.id.scanView);
		autoFocusHandler = new Handler();
		scanner = new ImageScanner();
		// Sets the ZBar scan density to every third line on both axes.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		cameraView = (FrameLayout)mContent.findViewById(R.id.cameraPreview);
		
		btn_scan.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!isScaning){
					isScaning = true;
					etAddr.clearFocus();
					initScan();
					// Only true after an earlier scan or cancel, when the preview needs
					// restarting. Without a camera (in use elsewhere) there is none to restart.
					if (barcodeScanned && mCamera != null) {
						barcodeScanned = false;
						mCamera.setPreviewCallback(previewCb);
						mCamera.startPreview();
						previewing = true;
						mCamera.autoFocus(autoFocusCB);
					}
				}
			}});
		btn_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				previewing = false;
				if(mCamera!=null){
					mCamera.setPreviewCallback(null);
					mCamera.stopPreview();
				}
				// Marks the scan as finished so the next press of btn_scan restarts the preview.
				barcodeScanned = true;
				releaseScan();
				isScaning = false;
				scanView.setVisibility(View.GONE);
				etAddr.requestFocus();
			}});
		tb_search.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
			}});
		
		btn_add.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Log.d(TAG, "ON Click");
				// A checked button shows the add panel. Unchecking it hides the IP keyboard and
				// the error text.
				if(btn_add.isChecked){
					Log.d(TAG, "Visiable");
					layout_add.setVisibility(View.VISIBLE);
				}
				else{
					keyboard.hideKeyboard();
					tvError.setVisibility(View.GONE);
				}
			}	
		});
		keyboard = new IPKeyboard(mContent, getActivity().getApplicationContext(), etAddr);
		etAddr.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// temporarily disable input so the system keyboard stays hidden while the IP keyboard shows
				int inputback = etAddr.getInputType();
				// The input type is put back right after the IP keyboard opens, so the field stays
				// editable.
				etAddr.setInputType(InputType.TYPE_NULL);
				keyboard.showKeyboard();
				etAddr.setFocusable(true);
				etAddr.setInputType(inputback);
				etAddr.requestFocus();
				etAddr.setSelection(etAddr.getText().length());
				return true;
			}});
		
		etAddr.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d(TAG,"beforeTextChanged start="+start+",count="+count+",after="+after);
				

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(s.length()!=0&&before==0){
					Log.d(TAG,"change " + s.charAt(start)+", start="+start+",before="+before+",count="+count);
				    if(s.charAt(start) == '\n'){
				    	Log.d(TAG,"search");
				    	String ip = s.toString().trim();
						Log.d(TAG,"IP="+ip+",ip.length="+ip.length());
						keyboard.hideKeyboard();
						manuAdd(ip);
				    }
					
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}});
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.manudialog, null);
		manuDialog = new Dialog(getActivity(),R.style.dialog);	
		manuDialog.setContentView(view);
	}
	
	/**
	 * Handles three cases: no selection, so the tapped row is remembered; the same IP, so it is
	 * deselected and the row repainted grey with the up background; another IP, so the previous
	 * client found through holder.index is unselected first. The last two cases then fall through
	 * to select, notify the activity and redraw.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {	
		super.onListItemClick(l, v, position, id);
		Log.d(TAG, "onListItemClick");
		TelClient client = (TelClient)getListAdapter().getItem(position);
		
		if(client == null){
			return ;
		}else if(selectIP==""){
			holder = (ViewHolder) v.getTag();
			selectIP = client.ip;
			Log.d(TAG, "position 1");
		}else if(selectIP == client.ip){
			((DeviceActionListener) getActivity()).setDevice(null);
			
			client.doUnselect();
			TextView client_name = (TextView)v.findViewById(R.id.name);
			LinearLayout layout = (LinearLayout)v.findViewById(R.id.item_layout);
			client_name.setTextColor(Color.rgb(238, 238, 238));
			holder.client_name.setTextColor(Color.rgb(238, 238, 238));
			holder.ipLabel.setTextColor(Color.rgb(238, 238, 238));
			layout.setBackgroundResource(R.drawable.client_up);
			layout.invalidate();
			holder = null;
			selectIP = "";
			Log.d(TAG, "position 2");
			return ;
		}else{
			// holder.index is the position recorded by getView, so this finds the previously
			// selected client.
			TelClient previous = (TelClient)getListAdapter().getItem(holder.index);
			if(previous != null){
				previous.doUnselect();				
			}
			holder = (ViewHolder) v.getTag();
			selectIP = client.ip;
			Log.d(TAG, "position 3");
		}
		Log.d(TAG, "position 4");
		device = (TelClient)getListAdapter().getItem(position);
		device.doSelect();
		
		((DeviceActionListener) getActivity()).setDevice(device);
		// Redraws the list so getView paints the newly selected row green.
		adapter.notifyDataSetChanged();
	}	
	
	/**
	 * Returns true when a connection attempt has started, not when it has succeeded. Empty input
	 * returns false and leaves the error view alone. An invalid IP or one already listed sets the
	 * error text instead.
	 */
	public boolean manuAdd(final String ip){
		if (ip.equals(""))
		{
			return false;
		}else{
			tvError.setVisibility(View.VISIBLE);
			String message;
			if(TelClient.isIPAddress(ip)){

				for(int i=0;i<clients.size();i++){
					if(clients.get(i).ip.equals(ip)){
						message = getString(R.string.exist);
						tvError.setText(ip+" "+message);
						return false;
					}
				}
				if(manuDialog!=null)
					manuDialog.show();
				
				new Thread(new Runnable(){

					@Override
					public void run() {
						try {
							
							// The connection is made off the UI thread. On success, newDevice
							// holds the probing client until manuSuccess frees it.
							newDevice = new TelClient("", ip, myhandler);
							Message msg = new Message();
					        msg.what = 16;
							Bundle data = new Bundle();  
					        data.putString("ip", ip);  
					        // The marker name gets past addClient's filter, but it has no
					        // Config-Name piece, so the new row is named with the unknown string.
					        data.putString("name", "Qumi");  
					        msg.setData(data); 
							myhandler.sendMessage(msg);
						} catch (IOException e) {
							newDevice = null;
							
							myhandler.sendEmptyMessage(17);
							e.printStackTrace();
						}
	}
					}).start();
				return true;
			}else{
				Log.d(TAG,"length is ");
				message = getString(R.string.iperror);
				tvError.setText(ip+" "+message);
				return false;
			}
		}

	}
	
	/**
	 * Expects newDevice to have been set by manuAdd's thread.
	 */
	public void manuSuccess(String ip, String name){
		addClient(name,ip);
		// addClient lists its own client, so the one that tried the address is closed.
		newDevice.free();
		newDevice = null;
		if(manuDialog.isShowing()){
			manuDialog.cancel();
		}
		tvError.setTextColor(Color.GREEN);
		tvError.setText(getString(R.string.success));
	}
	
	/**
	 * Closes the waiting dialog and shows the timeout text in red.
	 */
	public void manuFailed(){
		if(manuDialog.isShowing()){
			manuDialog.cancel();
		}
		tvError.setTextColor(Color.RED);
		tvError.setText(getString(R.string.timeout));
	}
	
	
	/**
	 * Runs only while previewing. autoFocusCB posts it again 1000 ms after each focus, which makes
	 * a one-second focus loop.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Y800 is 8-bit greyscale, so ZBar reads only the leading width times height luminance
			// bytes of the frame.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);
			
            // A nonzero result means at least one symbol was found. The preview is stopped first
            // so no more frames are scanned.
            if (result != 0) {
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                SymbolSet syms = scanner.getResults();
                etAddr.setText("");
                // Each symbol overwrites the field, so the last one wins. The camera release runs
                // inside the loop, but releaseCamera does nothing once mCamera is null.
                for (Symbol sym : syms) {
                    etAddr.setText(sym.getData()+"");
                    etAddr.setSelection(etAddr.getText().length());
                    barcodeScanned = true;       
    				    				
    				scanView.setVisibility(View.GONE);
    				releaseScan();
    				isScaning = false;
    				etAddr.requestFocus();
                }
                // The decoded text goes through the same checks as a typed address.
                manuAdd(etAddr.getText().toString().trim());
            }
		}
	};

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};
	
	
	/**
	 * Shows the scan overlay, opens the camera and attaches a CameraPreview with this fragment's
	 * frame and focus callbacks. releaseScan undoes both.
	 */
	public void initScan(){
		scanView.setVisibility(View.VISIBLE);

		mCamera = getCameraInstance();
		mPreview = new CameraPreview(getActivity(), mCamera, previewCb,autoFocusCB);
		Log.d(TAG, "stop 3");
		cameraView.addView(mPreview);
		Log.d(TAG, "stop 4");
	
	}
	
	public void releaseScan(){
		releaseCamera();
		cameraView.removeAllViews();
	}
	
	/**
	 * Camera.open() with no id opens the first back-facing camera.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); 
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			// The frame callback is cleared before release so no frame is delivered afterwards.
			// The scan state is also reset and focus goes back to the address field.
			mCamera.setPreviewCallback(null);
			mCamera.release(); // release the camera for other applications
			mCamera = null;
			isScaning = false;
			etAddr.requestFocus();
		}
	}
	
	private void showAdding(){
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle("正在连接");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		
	}
	
	/**
	 * Asks the user to confirm newDevice. OK hands it to addDevice. Cancel frees it. Both clear
	 * newDevice and uncheck btn_add.
	 */
	private void showSetting() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog, null);
		TextView tv_ip = (TextView) view.findViewById(R.id.ip_addr);
		tv_ip.setText(newDevice.ip); 
		final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		final Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_ok.setText(getResources().getText(R.string.h_btn_add));
		btn_cancel.setText(getResources().getText(R.string.h_btn_cancel));
		final Dialog dialog = new Dialog(getActivity(),R.style.dialog);		
		dialog.setContentView(view);
		dialog.show();
		btn_ok.requestFocus();
		
		android.view.View.OnClickListener winListener=new android.view.View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				switch (v.getId()){
				case R.id.btn_ok:
					addDevice(newDevice);
					newDevice = null;
					dialog.dismiss();
					btn_add.setChecked(false);

					// The toast is built and shown only while it is still null, and it uses the
					// context given through setContext.
					if(toast==null){
						toast = new Toast(context);
						toast.setView(toastView);
						TextView tv1 = (TextView) toastView.findViewById(R.id.tv_info);
						tv1.setText("Add Success");
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					break;
				case R.id.btn_cancel:
					newDevice.free();
					newDevice = null;
					dialog.dismiss();
					btn_add.setChecked(false);
					break;
				}
			}
		};
		btn_ok.setOnClickListener(winListener);
		btn_cancel.setOnClickListener(winListener);
		
	}


	/**
	 * Adapter for the TelClient list.
	 */
	public class ClientAdapter extends ArrayAdapter {
		/**
		 * The same list object the fragment edits.
		 */
		private List<TelClient> items;
		LayoutInflater layoutInflater=null;
		public ClientAdapter(Context context, int textViewResourceId,
				List<TelClient> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Inflates a fresh row on each call and tags it with a ViewHolder holding its current
		 * position. The selected row also becomes the fragment's holder, which keeps holder.index
		 * in step after list changes.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			TelClient client = items.get(position);
			String name = client.name;
			final String ip = client.ip;

			View view = layoutInflater.inflate(R.layout.client_item, null);
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.item_layout);
			TextView tv1 = (TextView) view.findViewById(R.id.name);
			TextView tv2 = (TextView) view.findViewById(R.id.ip);
			
			tv1.setText(name);
			tv2.setText(ip);
			
			ViewHolder temp = new ViewHolder(layout, tv1, tv2, position);
			view.setTag(temp);
			
			if(selectIP==ip){
				holder = (ViewHolder) view.getTag();
				holder.client_name.setTextColor(Color.rgb(0, 255, 0));
				holder.client_name.setSelected(true);
				holder.ipLabel.setTextColor(Color.rgb(0, 255, 0));
				holder.ipLabel.setSelected(true);
				holder.layout.setBackgroundResource(R.drawable.client_down);
			}
			return view;
		}
	}

	/**
	 * Holds the row views and the list position at render time. onListItemClick reads index to
	 * find the previous selection.
	 */
	public class ViewHolder {
		public LinearLayout layout;
		public TextView client_name;
		public int index = -1;
		public TextView ipLabel;
		
		public ViewHolder(){
			
		}
		
		public ViewHolder(LinearLayout ll, TextView tv, TextView ip, int position){
			layout = ll;
			client_name = tv;
			index = position;
			ipLabel = ip;
		}
		
	}
	/** 
	* updateUI 
	* 
	* 刷新界面 
	*/ 
	public void updateUI(){
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Needs findView to have run, because it toggles the Wi-Fi prompt against the search spinner.
	 */
	public void setWifiState(Boolean wifiOn){
		Log.d(TAG,"setWifi="+wifiOn);
		wifistate = wifiOn;
		if(wifiOn){
			wifi_layout.setVisibility(View.GONE);
			pbSearch.setVisibility(View.VISIBLE);
		}else{
			wifi_layout.setVisibility(View.VISIBLE);
			pbSearch.setVisibility(View.GONE);
		}
	}
	/** 
	* setDevice 
	* 
	* 设置当前选中设备 
	* 
	* @param dev 
	*/ 
	public void setDevice(TelClient dev){
		device = dev;
	}
	
	/**
	 * Set by the activity. Used only to build the add-success toast.
	 */
	public Context context;
	public void setContext(Context applicationContext) {
		context = applicationContext;
	}


	/**
	 * Implemented by the hosting activity. setDevice receives the selected client, or null when
	 * nothing is selected.
	 */
	public interface DeviceActionListener {
		void setDevice(TelClient dev);

		Handler getHandler();
	}
	private Toast toast;
	private View toastView;

	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		if(toast!=null){
			toast.cancel();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause(){
		super.onPause();
		Log.d(TAG,"onPause");
		// An open camera is shut down through the cancel button's handler, which stops the preview
		// and releases the camera.
		if(mCamera!=null){
			btn_cancel.callOnClick();
		}
		if(toast!=null){
			toast.cancel();
		}
	}
	
	public void viewDidAppear(){
		Log.d(TAG,"ListFragment viewDidAppear");
	}
	
	@SuppressLint("NewApi")
	public void viewDidDisappear(){
		Log.d(TAG,"ListFragment viewDidDisappear");
		if(mCamera!=null){
			btn_cancel.callOnClick();
		}
	}
	private CheckThread checkThread;
	/**
	 * Each call starts a new thread and replaces the reference stopCheck uses.
	 */
	public void startCheck(){
		checkThread = new CheckThread();
		checkThread.start();
	}
	public void stopCheck(){
		if(checkThread!=null){
			// The interrupt cuts the three-second sleep short, and the cleared flag ends the loop
			// at its next test.
			checkThread.interrupt();
			checkThread.flag=false;
		}
	}
	/**
	 * Each pass calls checkLine on every client except the one whose ip is the selected device's.
	 * It iterates a copy-on-write snapshot, so list edits during a pass are not seen until the
	 * next one.
	 */
	class CheckThread extends Thread{
		public boolean flag=true;
		@Override
		public void run(){
			super.run();
			while(flag){
				for(TelClient tmp : clients){
					if(device==null||device.ip!=tmp.ip)
						tmp.checkLine();
				}
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
