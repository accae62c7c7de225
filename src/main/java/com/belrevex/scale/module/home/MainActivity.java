/*
 * Home screen that hosts a slide menu, with a drawer fragment on the left and a content fragment
 * in the centre that can be swapped, and owns the Bluetooth LE client. onCreate builds the menu
 * and both fragments, starts Bluetooth only on API 18 or higher, then reads the current user and
 * runs CheckLoginTask. switchOnBluetooth sets the static bluetoothSwitchedOn flag, so onDestroy
 * then disables the adapter before it resets, closes and disconnects the GATT client. The back key
 * goes first to a PrivateFragment, then through a two-press exit that posts a delayed message to
 * MainHandler.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.belrevex.bluetoothlegatt.connection.BleManager;
import com.belrevex.bluetoothlegatt.connection.ConnectionHandler;
import com.belrevex.bluetoothlegatt.connection.GattManager;
import com.belrevex.scale.R;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SyncMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.module.privacy.PrivateFragment;
import com.belrevex.scale.ui.fragment.LeftScrollListener;
import com.belrevex.scale.ui.fragment.ScrollGuard;
import com.belrevex.scale.ui.fragment.SlideMenu;
import com.b.a.g;

public class MainActivity extends FragmentActivity implements LeftScrollListener {
    
    private String tag = MainActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and outlives this activity; onDestroy clears it
     * after disabling the adapter.
     */
    public static boolean bluetoothSwitchedOn = false;
    
    /**
     * The what value of the message posted to handler on the first back press that is not handled
     * elsewhere.
     */
    private final int exitMessageWhat = 1;
    
    GattManager bluetoothClient;
    
    private SlideMenu slideMenu;
    
    User currentUser;
    Context context;
    UserMediator userMediator;
    SyncMediator syncMediator;
    
    private final int retryLimit = 2;
    private int retryCount;
    
    /**
     * Counts back keys that a PrivateFragment did not handle; onKeyDown intercepts only the press
     * that makes it 1.
     */
    int backPressCount;
    
    private Handler handler = new MainHandler(this);
    
    /**
     * Set only by initBluetooth, so it stays null below API 18; switchOnBluetooth posts its
     * runnables through it.
     */
    private ConnectionHandler bluetoothCallback;
    
    private void loadUser() {
        // currentUser is set before CheckLoginTask is started.
        currentUser = userMediator.getCurrentUser();
        new CheckLoginTask(this).execute();
    }
    
    final void uploadUser() {
        new SendDataTask(this).execute();
    }
    
    private void initBluetooth() {
        // The callback needs the client, so the client is built first and then initialised with
        // the finished callback.
        bluetoothClient = new GattManager(context, BleManager.getInstance());
        bluetoothCallback = new ScaleBleCallback(this, context, bluetoothClient);
        bluetoothClient.initBluetooth(context, bluetoothCallback);
    }
    
    /**
     * At most retryLimit (2) switch-on runnables are ever posted, because retryCount is never reset
     * here. bluetoothSwitchedOn is set either way.
     */
    final void switchOnBluetooth() {
        if (retryCount < retryLimit) {
            bluetoothCallback.post(new SwitchOnBluetoothRunnable(this));
            retryCount++;
        }
        bluetoothSwitchedOn = true;
    }
    
    public void setScrollGuard(ScrollGuard scrollGuard) {
        slideMenu.setScrollGuard(scrollGuard);
    }
    
    /**
     * Clearing the scroll guard first keeps a guard set for the previous fragment from staying in
     * effect.
     */
    public void showFragment(Fragment fragment) {
        setScrollGuard(null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment replaces main_frame only if it is not already added; the transaction is
        // committed even when empty, and the left menu closes either way.
        if (!fragment.isAdded()) {
            ft.replace(R.id.main_frame, fragment);
        }
        ft.commit();
        closeLeftMenu();
    }
    
    @Override
    public void closeLeftMenu() {
        slideMenu.closeLeftMenu();
    }

    @Override
    public void toggleLeftMenu() {
        slideMenu.toggleLeftMenu();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 0 with RESULT_OK shows the success toast; the drawer's selected item
        // is applied again for every result.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Toaster.showCentered(R.string.user_manage_change_success, this);
        }
        HomeDrawerFragment.selectMenuItem(HomeDrawerFragment.selectedMenu);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_page_home);
        
        userMediator = (UserMediator) MediatorManager.getInstance(this).getMediator("UserMediator");
        syncMediator = (SyncMediator) MediatorManager.getInstance(this).getMediator("SyncMediator");
        
        slideMenu = (SlideMenu) findViewById(R.id.homeMenu);
        // Both panes are inflated with no parent and given to SlideMenu; the transaction below
        // then fills their left_frame and main_frame containers.
        slideMenu.setLeftView(getLayoutInflater().inflate(R.layout.activity_left_frame, null));
        slideMenu.setCenterView(getLayoutInflater().inflate(R.layout.activity_main_frame, null));
        slideMenu.setSideEnabled(true, false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.left_frame, HomeDrawerFragment.getInstance());
        ft.replace(R.id.main_frame, MainFragment.getInstance());
        ft.commit();
        
        // Assigned after the fragments are committed but before initBluetooth, which passes
        // context to both GattManager and the callback.
        context = this;
        
        backPressCount = 0;
        
        // The Bluetooth LE GATT API exists from API 18, so below that bluetoothClient and
        // bluetoothCallback stay null.
        if (Build.VERSION.SDK_INT >= 18) {
            initBluetooth();
        }
        loadUser();

        g.a(false);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is disabled only when the flag is set, and the shared flag is then cleared.
        if (bluetoothSwitchedOn) {
            BleManager.getInstance().disableAdapter();
            bluetoothSwitchedOn = false;
        }
        // Same API check as in onCreate, because bluetoothClient is created only on API 18 or
        // higher.
        if (Build.VERSION.SDK_INT >= 18) {
            bluetoothClient.reset();
            bluetoothClient.close();
            bluetoothClient.disconnect();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            toggleLeftMenu();
            break;
        case KeyEvent.KEYCODE_BACK:
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_frame);
            // A PrivateFragment in main_frame is asked first; if it handles the back press, the
            // key is consumed and the counter does not change.
            if (fragment instanceof PrivateFragment 
                && ((PrivateFragment) fragment).handleBackPressed()) {
                return true;
            }
            
            // The first back key that is not handled shows the hint, queues the delayed message
            // and consumes the key; from the second press on, the key goes to super.onKeyDown for
            // the default back handling.
            backPressCount++;
            if (backPressCount == 1) {
                Toaster.show(R.string.common_tip_click_again, context);
                Message message = handler.obtainMessage();
                message.what = exitMessageWhat;
                handler.sendMessageDelayed(message, 3000);
                return true;
            }
            break;
        default:
            break;
        }
        // The menu key also reaches the default handling here after the menu is toggled.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        g.b(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        g.a(this);
    }
}
