/*
 * Exercises the device list: projectors found by UDP announcement, clearing on a network change or
 * Wi-Fi loss, addresses entered on the IP keyboard or read from a QR code, selecting and switching
 * rows, and dropping a projector that stops answering. Each test starts Projector instances on
 * loopback addresses and waits, through AppTest.waitFor, for the app's background threads to
 * report back.
 */
package com.eltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.Projector;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest extends AppTest {

	View view(int id) {
		return act.list_fragment.getView().findViewById(id);
	}

	@Test
	public void announcementsListQumiProjectorsAndWifiOffClearsThem() throws Exception {
		// Two datagrams that each lack part of the announcement the Projector sends
		// (VideoProjector, Model=Qumi) go out before the real one; the test then expects the list
		// to hold only that one.
		DatagramSocket udp = new DatagramSocket();
		for (String other : new String[] { "<VideoProjector><Model=X1>", "<Qumi><Config-Name=Q>" }) {
			byte[] b = other.getBytes();
			udp.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 9131));
		}
		udp.close();
		listed("127.0.0.11", "Qumi Q5 Hall", true);
		assertEquals(1, act.list_fragment.clients.size());
		assertEquals("Qumi Q5 Hall", act.list_fragment.clients.get(0).name);
		assertEquals(View.GONE, view(R.id.wifi).getVisibility());

		select("127.0.0.11");
		// A connection to a different SSID followed by pause and resume makes the app forget the
		// list and its selection, so power then asks for a selection.
		WifiInfo other = ShadowWifiInfo.newInstance();
		shadowOf(other).setSSID("other");
		shadowOf((WifiManager) act.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(other);
		controller.pause().resume(); // another network: the list and its selection go
		assertEquals(0, act.list_fragment.clients.size());
		act.findViewById(R.id.btn_power).performClick();
		assertEquals(act.getString(R.string.E_select), toast());

		wifiOff();
		assertEquals(0, act.list_fragment.clients.size());
		assertEquals(View.VISIBLE, view(R.id.wifi).getVisibility());
	}

	@Test
	public void searchWhosePortIsTakenEndsWithoutCrashing() throws Exception {
		wifiOff();
		DatagramSocket poke = new DatagramSocket();
		DatagramSocket taken = null;
		// Binding 9131 fails while the app's search still holds it; each failure sends a one-byte
		// datagram to wake its blocked receive, and the loop ends once the port is free.
		while (taken == null) {
			try {
				taken = new DatagramSocket(9131);
			} catch (SocketException stillBound) { // wake the stopped search so that it closes
				poke.send(new DatagramPacket(new byte[1], 1, InetAddress.getByName("127.0.0.1"), 9131));
				Thread.sleep(50);
			}
		}
		poke.close();
		// Resuming starts the search on a port the test now holds; the half-second sleep gives it
		// time to fail before the test checks that nothing was thrown.
		controller.pause().resume();
		idle();
		Thread.sleep(500);
		taken.close();
		assertEquals("[]", crashes.toString());
	}

	@Test
	public void addressKeyboardSubmitsAndReportsEachOutcome() throws Exception {
		// No announcement and port 23, so only a typed address reaches it.
		Projector p = projector("127.0.0.12", 23, "Qumi Q6", true, null);
		tap(view(R.id.btn_add));
		assertEquals(View.VISIBLE, view(R.id.rl_add).getVisibility());
		EditText field = (EditText) view(R.id.et_address);
		TextView error = (TextView) view(R.id.tv_addError);
		tap(field);
		KeyboardView kv = (KeyboardView) view(R.id.ipkeyboard_view);
		assertEquals(View.VISIBLE, kv.getVisibility());

		press(kv, Keyboard.KEYCODE_DONE);
		assertEquals(View.GONE, error.getVisibility());

		field.setText("");
		// Three dotted parts: rejected at once, with the address before the message.
		type(kv, "1.2.3");
		press(kv, Keyboard.KEYCODE_DONE);
		assertEquals("1.2.3 " + act.getString(R.string.iperror), error.getText().toString());

		field.setText("");
		// Nothing listens there, so the app's connection attempt ends in the timeout message.
		type(kv, "127.0.0.19");
		press(kv, Keyboard.KEYCODE_DONE);
		waitFor(() -> error.getText().toString().equals(act.getString(R.string.timeout)));

		field.setText("");
		type(kv, "127.0.0.123");
		press(kv, Keyboard.KEYCODE_DELETE);
		press(kv, Keyboard.KEYCODE_DONE);
		waitFor(() -> row("127.0.0.12") >= 0);
		assertEquals(act.getString(R.string.success), error.getText().toString());
		// Projector.open rises per accepted connection on either port and falls when one closes.
		waitFor(() -> p.open.get() == 2); // the listed client's command and key connections

		field.setText("");
		type(kv, "127.0.0.12");
		press(kv, Keyboard.KEYCODE_DONE);
		assertEquals("127.0.0.12 " + act.getString(R.string.exist), error.getText().toString());
	}

	@Test
	public void scannedQrCodeIsSubmittedAndCancelStopsTheCamera() throws Exception {
		projector("127.0.0.13", 8000, "Qumi Q7", true, null); // TelClient's fallback port
		tap(view(R.id.btn_add));
		tap(view(R.id.btn_Scan));
		assertEquals(View.VISIBLE, view(R.id.scanView).getVisibility());
		// The fake holder never creates a surface, so the test calls surfaceCreated on each
		// callback; CameraPreview then starts the preview and autofocus.
		SurfaceView preview = (SurfaceView) ((FrameLayout) view(R.id.cameraPreview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(act.list_fragment, "mCamera");
		ShadowCamera shadow = shadowOf(camera);
		assertTrue(shadow.isPreviewing());
		assertTrue(shadow.hasRequestedAutoFocus());

		Camera.Size size = camera.getParameters().getPreviewSize();
		// YUV 4:2:0 size: a byte of luminance per pixel plus half as much chroma, e.g. 640 by 480
		// gives 460800 bytes.
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(blank, (byte) 255);
		shadow.invokePreviewCallback(blank);
		assertTrue(shadow.isPreviewing());

		BitMatrix qr = new QRCodeWriter().encode("127.0.0.13", BarcodeFormat.QR_CODE, size.width,
				size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Only the luminance plane is drawn, dark modules as 0 and light as 255; the chroma bytes
		// stay 0.
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		shadow.invokePreviewCallback(frame);
		// A decoded frame releases the camera, hides the scanner and puts the text in the field,
		// which is then submitted.
		assertTrue(shadow.isReleased());
		assertEquals(View.GONE, view(R.id.scanView).getVisibility());
		assertEquals("127.0.0.13", ((EditText) view(R.id.et_address)).getText().toString());
		waitFor(() -> row("127.0.0.13") >= 0);

		tap(view(R.id.btn_Scan));
		camera = ReflectionHelpers.getField(act.list_fragment, "mCamera");
		view(R.id.btn_ScanCancel).performClick();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(View.GONE, view(R.id.scanView).getVisibility());
	}

	static long keyThreads() {
		return liveThreads(t -> t instanceof TelClient.dataThread);
	}

	@Test
	public void tappingRowsSelectsDeselectsAndSwitches() throws Exception {
		listed("127.0.0.14", "Qumi A", false);
		listed("127.0.0.15", "Qumi B", true);
		long keyThreads = keyThreads();
		select("127.0.0.14");
		TelClient a = act.list_fragment.clients.get(row("127.0.0.14"));
		assertSame(a, act.device);
		assertSame(a, act.setting_fragment.device);
		ListView list = act.list_fragment.getListView();
		shadowOf(list).populateItems();
		TextView name = (TextView) list.getChildAt(row("127.0.0.14")).findViewById(R.id.name);
		assertEquals(Color.rgb(0, 255, 0), name.getCurrentTextColor());

		// Tapping the selected row again clears the selection in both the activity and the
		// settings fragment.
		select("127.0.0.14");
		assertNull(act.device);
		assertNull(act.setting_fragment.device);

		select("127.0.0.14");
		select("127.0.0.15");
		assertEquals("127.0.0.15", act.device.ip);
		assertNotSame(a, act.device);
		// The baseline was taken before any selection; the count must settle one above it after
		// the switch.
		waitFor(() -> keyThreads() == keyThreads + 1); // A's end although it is in standby
	}

	@Test
	public void projectorThatStopsAnsweringLeavesTheList() throws Exception {
		Projector p = listed("127.0.0.16", "Qumi Gone", true);
		// stop closes every socket the Projector holds, accepted connections included, so the
		// app's open connections end.
		p.stop();
		waitFor(() -> row("127.0.0.16") < 0);
		assertEquals(act.getString(R.string.offline), toast());
	}
}
