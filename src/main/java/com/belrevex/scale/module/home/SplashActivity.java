/*
 * Shows the launch screen: it fades the root layout in over 800 ms through an AlphaAnimation whose
 * listener receives this activity, and navigateNext chooses the next screen. The navigated flag
 * makes navigateNext act only on its first call and removes any pending NAVIGATE_MESSAGE from the
 * handler. A stored userId of -1 (none stored) or 0 opens LoginActivity; otherwise the user is
 * loaded and made current before MainActivity opens. checkVersion starts SplashUpdateCheckTask,
 * and a result for request code 0 either finishes this screen or navigates.
 */
package com.belrevex.scale.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.b.a.g;
import com.belrevex.scale.R;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.mediator.VersionMediator;
import com.belrevex.scale.model.user.User;

public class SplashActivity extends Activity {

    Activity activity = this;

    private RelativeLayout rootLayout;

    private UserMediator userMediator;
    VersionMediator versionMediator;

    /**
     * Set on the first navigateNext call, so later calls do nothing and the next screen is started
     * only once.
     */
    private boolean navigated;

    /**
     * A 1000 ms delay paired with NAVIGATE_MESSAGE, the message code that navigateNext clears from
     * the handler.
     */
    static final int NAVIGATE_DELAY_MILLIS = 1000;// 延时1秒
    static final int NAVIGATE_MESSAGE = 1;
    Handler handler = new SplashHandler(this);

    /**
     * 跳转到下一页面:<br>
     * 1. 如果用户ID不为空,跳转到主页<br>
     * 2. 否则跳转到登录页面<br>
     */
    final void navigateNext() {
        if (!navigated) {
            navigated = true;

            // 停止定时处理
            handler.removeMessages(NAVIGATE_MESSAGE);

            // -1 is the default for a missing key, so both "never stored" and a stored 0 count as
            // not logged in.
            if (SharedPrefs.getInt("userId", -1) == -1
                    || SharedPrefs.getInt("userId", -1) == 0) {// 登录
                startActivity(new Intent(this, LoginActivity.class));
            } else {// 跳转到主页
                User user = userMediator.getUser(SharedPrefs.getInt("userId", -1));
                // If no user is found for the id, MainActivity still opens, but no current or
                // default user is set here.
                if (user != null) {
                    userMediator.setCurrentUser(user);
                    userMediator.setDefaultUserId(user.getUserId());
                }
                startActivity(new Intent(this, MainActivity.class));
            }
            // The fade transition has to be set right after startActivity for it to apply to this
            // switch.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    /**
     * 检查版本
     */
    final void checkVersion() {
        new SplashUpdateCheckTask(this).execute();
    }

    // -------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        userMediator = (UserMediator) MediatorManager.getInstance(activity).getMediator(
                "UserMediator");
        versionMediator = (VersionMediator) MediatorManager.getInstance(activity).getMediator(
                "VersionMediator");
        rootLayout = (RelativeLayout) findViewById(R.id.splash_root);

        AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(800);
        showAnimation.setAnimationListener(new SplashAnimationListener(this));
        // The alpha animation starts at 0 (invisible) and takes 800 ms to reach full opacity.
        rootLayout.startAnimation(showAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 0:
            switch (resultCode) {
            // Result 9 for request 0 closes the splash without navigating; any other result,
            // including RESULT_OK (-1) or RESULT_CANCELED (0), goes on to navigateNext.
            case 9:
                finish();
                break;
            default:
                navigateNext();
                break;
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        g.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        g.b(this);
    }
}
