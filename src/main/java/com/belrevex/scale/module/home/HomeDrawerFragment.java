/*
 * Builds and drives the side drawer: a header with the current user's avatar, nickname and status
 * tip, plus a four-entry menu that swaps the main activity's page. onCreateView reads the current
 * user, registers two broadcast receivers that onDestroyView unregisters, fills the menu and then
 * calls initViews, which runs refreshUserInfo and through it refreshTip. refreshTip reads the
 * nickname field that refreshUserInfo writes, so that order matters. onResume posts one delayed
 * refresh through the handler and onPause removes it. The instance, the menu adapter and the
 * selected entry are static, so they outlive any one view.
 */
package com.belrevex.scale.module.home;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.belrevex.scale.R;
import com.belrevex.scale.date.ImageCallback;
import com.belrevex.scale.date.ImageLoader;
import com.belrevex.scale.mediator.BodyInfoMediator;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.SpecialModeInfoMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.module.privacy.PrivateFragment;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;
import com.belrevex.scale.module.settingmain.SettingFragment;
import com.belrevex.scale.module.usermanager.UserManageFragment;
import com.belrevex.scale.core.http.NetworkUtils;
import com.belrevex.scale.ui.fragment.LeftScrollListener;
import com.belrevex.scale.ui.fragment.LeftView;

/**
 * 抽屉选单
 */
public class HomeDrawerFragment extends Fragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        ImageCallback {

    /**
     * Created lazily by getInstance and never reset here, so the same fragment object is handed
     * out every time.
     */
    private static HomeDrawerFragment sInstance;
    /**
     * Taken from the container in onCreateView. It is used afterwards for resources, toasts,
     * starting activities and unregistering receivers, and is cast to MainActivity when a menu
     * entry is chosen.
     */
    private Context context;

    /** 头像imageView */
    private ImageView avatarView;
    /** 昵称textView */
    private TextView nicknameView;
    /** 提示信息textView */
    private TextView tipView;
    private LeftView drawerView;
    /**
     * Holds the hosting activity, cast in onCreateView, so that activity must implement
     * LeftScrollListener or the cast throws ClassCastException.
     */
    private LeftScrollListener leftScrollListener;

    /** 选项列表 */
    private ListView menuList;
    /**
     * Static so selectMenuItem can move the highlight without an instance. It is replaced each
     * time onCreateView runs.
     */
    private static LeftMenuAdapter sMenuAdapter;
    /**
     * Set in onItemClick when the entry's page is shown; an entry that only shows the login toast
     * leaves it.
     */
    public static int selectedMenu = 0;

    private View rootView;
    /** 身体信息更新广播接收器 */
    private BodyInfoUpdateReceiver bodyInfoReceiver = null;
    /**
     * Registered and unregistered together with bodyInfoReceiver.
     */
    private DefaultUserChangedReceiver defaultUserReceiver = null;

    /** 刷新延时 */
    public final int refreshDelay = 5000;

    /**
     * Maps list positions to entry ids. onItemClick switches on the id stored at the clicked
     * position, not on the position itself, so reordering this array changes which page each row
     * opens.
     */
    private int[] menuIds = new int[] { 0, 1, 2, 3 };
    /**
     * Looked up from MediatorManager in onCreateView. onClick also asks it for the default user
     * id.
     */
    UserMediator userMediator;
    private BodyInfoMediator bodyInfoMediator;
    private SpecialModeInfoMediator specialModeMediator;
    /**
     * The current user as read in onCreateView. Null puts the header in visitor mode, blocks menu
     * entries 1 to 3, and makes the avatar open the login screen.
     */
    User user = null;
    /**
     * Written by refreshUserInfo and read by refreshTip to choose the tip text.
     */
    private String nickname = null;
    private String avatarUrl = null;
    /**
     * Posted once with a refreshDelay delay in onResume and removed in onPause, so a pause within
     * those 5000 ms drops the pending run.
     */
    Runnable refreshTask = new HomeRefreshRunnable(this);
    /**
     * Built with this fragment; refreshTask is posted to and removed from this handler.
     */
    Handler handler = new HomeHandler(this);

    /**
     * Page name passed to the AnalyticsAgent start and end calls in onResume and onPause.
     */
    private String tag = HomeDrawerFragment.class.getSimpleName();

    /**
     * 初始化View
     */
    private void initViews() {
        // Looks up children of rootView, so it must run after onCreateView has inflated the
        // layout.
        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
        nicknameView = (TextView) rootView.findViewById(R.id.nickname);
        tipView = (TextView) rootView.findViewById(R.id.tip);

        // Avatar clicks go to onClick, which opens the profile editor when there is a user and the
        // login screen otherwise.
        avatarView.setOnClickListener(this);

        this.refreshUserInfo();
    }
    /**
     * 刷新用户信息
     */
    final void refreshUserInfo() {
        // A null or empty nickname falls back to the visitor label. A null avatar URL, or a loader
        // that returns null, falls back to the default green avatar. With no user, both fall back
        // and nickname is cleared so refreshTip shows the visitor tip.
        if (user != null) {
            // nickname
            nickname = user.getNickname();
            if (nickname != null && !nickname.equals("")) {
                nicknameView.setText(nickname);
            } else {
                nicknameView.setText(getString(R.string.drawer_visitor));
            }
            // avatar
            avatarUrl = user.getAvatar();
            if (avatarUrl != null) {
                // 加载头像图片
                ImageLoader imageLoader = new ImageLoader(this);
                // This fragment is passed to the loader as its ImageCallback, so onImageLoaded can
                // later replace the drawable set here.
                Drawable avatar = imageLoader.loadImage(avatarUrl);

                // 判断头像图片是否加载成功
                if (avatar != null) {
                    avatarView.setImageDrawable(avatar);
                } else {
                    avatarView
                            .setImageResource(R.drawable.avatar_default_green);
                }
            } else {
                avatarView.setImageResource(R.drawable.avatar_default_green);
            }
        } else {
            // 如果默认用户的信息获取失败
            avatarView.setImageResource(R.drawable.avatar_default_green);
            nicknameView.setText(getString(R.string.drawer_visitor));
            nickname = null;
        }

        // tip
        refreshTip();

        // 头像动画
        PropertyValuesHolder p_alpha = PropertyValuesHolder.ofFloat("alpha",
                0.2f,1.0f);
        PropertyValuesHolder p_scalex = PropertyValuesHolder.ofFloat("scaleX",
                1f, 1.2f,1f);
        PropertyValuesHolder p_scaley = PropertyValuesHolder.ofFloat("scaleY",
                1f, 1.2f,1f);
        // Plays on every refresh: alpha rises from 0.2 to 1 while both scales go 1, 1.2, 1. The
        // avatar fades in with a brief swell over 1000 ms.
        ObjectAnimator.ofPropertyValuesHolder(avatarView, p_alpha, p_scalex,
                p_scaley).setDuration(1000).start();
    }

    /**
     * 刷新提示信息
     */
    final void refreshTip() {
        // Depends on the nickname field rather than the user, so it reflects whatever
        // refreshUserInfo last stored. With a nickname the tip is drawer_tip, with
        // drawer_off_line_tip appended in parentheses when NetworkUtils reports no network.
        // Without one it is the visitor tip.
        Resources resources = context.getResources();
        String tipStr = resources.getString(R.string.drawer_tip);

        if (nickname != null && !nickname.equals("")) {
            // 判断网络连接是否可用
            boolean isNetworkAvailable = NetworkUtils
                    .isNetworkAvailable(context);
            if (!isNetworkAvailable) {
                tipStr += "("
                        + resources.getString(R.string.drawer_off_line_tip)
                        + ")";
            }

            tipView.setText(tipStr);
        } else {
            tipView.setText(R.string.drawer_visitor_tip);
        }
    }

    /**
     * 注册一个接收用户数据更新广播，用来更新用户数据
     */
    private void registerBodyInfoReceiver() {
        // The receiver is given this fragment. Only broadcasts carrying exactly this action string
        // reach it.
        bodyInfoReceiver = new BodyInfoUpdateReceiver(this);
        IntentFilter filter = new IntentFilter(
                "com.belrevex.scale.ACTION_BODYINFO_UPDATE");
        // Unregistered again in onDestroyView.
        getActivity().registerReceiver(bodyInfoReceiver, filter);
    }

    /**
     * 注册默认用户发生变化的广播
     */
    private void registerDefaultUserReceiver() {
        // Uses a different action string from the body-info receiver. Both receivers are
        // registered on every onCreateView.
        defaultUserReceiver = new DefaultUserChangedReceiver(this);
        IntentFilter filter = new IntentFilter(
                "com.belrevex.ACTION_DEFAULTUSER_CHANGED");
        getActivity().registerReceiver(defaultUserReceiver, filter);
    }

    public static void selectMenuItem(int position) {
        // Does nothing before the first onCreateView has created the adapter. The position goes
        // straight to the adapter without being checked against the four entries.
        if (sMenuAdapter != null) {
            sMenuAdapter.setSelectedPosition(position);
        }
    }

    /**
     * 获取当前对象的实例
     *
     * @return 对象的实例
     */
    public static Fragment getInstance() {
        // Lazily creates the single instance on first call.
        if (sInstance == null) {
            sInstance = new HomeDrawerFragment();
        }
        return sInstance;
    }

    /*****************************************
     * 生命周期
     *****************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // 初始化mediator
        userMediator = (UserMediator)MediatorManager.getInstance(context)
                .getMediator("UserMediator");
        bodyInfoMediator = (BodyInfoMediator) MediatorManager.getInstance(
                context).getMediator("BodyInfoMediator");
        specialModeMediator = (SpecialModeInfoMediator) MediatorManager.getInstance(
                context).getMediator("SpecialModeInfoMediator");

        // 获取根视图
        context = container.getContext();
        // The container must be non-null, since its context becomes the fragment's context above.
        // Inflating with a null parent means the layout's root parameters are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.fragement_leftview, null);
        drawerView = (LeftView) rootView.findViewById(R.id.leftView);

        // 获取默认用户的信息
        userMediator = (UserMediator)MediatorManager.getInstance(context)
                .getMediator("UserMediator");
        // Read once per view creation. Null here sends the header into visitor mode.
        user = userMediator.getCurrentUser();

        // 注册信息更新广播
        registerBodyInfoReceiver();

        // 注册默认用户更新广播
        registerDefaultUserReceiver();

        // 初始化选项列表
        leftScrollListener = (LeftScrollListener) getActivity();
        drawerView.setLeftScroll(leftScrollListener);

        View fullView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_menu_left, null);
        drawerView.addFullSizeView(fullView);

        // A new adapter replaces the static one each time the view is built, fed with the same
        // menuIds array that onItemClick reads.
        sMenuAdapter = new LeftMenuAdapter(getActivity(), menuIds);
        menuList = (ListView) rootView.findViewById(R.id.menu_list);
        menuList.setOnItemClickListener(this);
        menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        menuList.setAdapter(sMenuAdapter);
        // The highlight always starts on entry 0 here, even when selectedMenu still holds another
        // entry from an earlier view.
        sMenuAdapter.setSelectedPosition(0);

        // Runs last because refreshUserInfo and refreshTip need rootView, context and user, all
        // set above.
        initViews();

        return rootView;
    }

    @Override
    public void onImageLoaded(Drawable image, String imageUrl) {
        // A null image keeps whatever refreshUserInfo already set, which is the default avatar
        // when the first load returned null.
        if (image != null) {
            avatarView.setImageDrawable(image);
        }
    }

    @Override
    public void onResume() {
        // Each resume posts exactly one refresh. Pairing it with removeCallbacks in onPause keeps
        // repeated resume and pause cycles from stacking posts.
        super.onResume();

        // 开始页面统计
        AnalyticsAgent.onPageStart(tag);

        // 启动延时刷新任务
        handler.postDelayed(refreshTask, refreshDelay);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 结束页面统计
        AnalyticsAgent.onPageEnd(tag);

        // 取消延时刷新任务
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onDestroyView() {
        // Paired with onCreateView, which registers both receivers each time it builds the view.
        super.onDestroyView();

        // 取消广播监听器
        if (bodyInfoReceiver != null) {
            // These fields are null only if onCreateView never registered the receivers.
            context.unregisterReceiver(bodyInfoReceiver);
        }
        if (defaultUserReceiver != null) {
            context.unregisterReceiver(defaultUserReceiver);
        }
    }

    /*****************************************
     * 监听器
     *****************************************/

    @Override
    public void onItemClick(AdapterView<?> view, View v, int position, long id) {

        // Entries 1 to 3 need a user: without one the highlight stays on the page shown.
        if (null != sMenuAdapter && (user != null || menuIds[position] == 0)) {
            sMenuAdapter.setSelectedPosition(position);
        }

        // For entries 1 to 3 without a user, a toast asks for a login and selectedMenu keeps its
        // old value. For example, with no user, tapping position 3 leaves selectedMenu at 0 and
        // the highlight unchanged.
        switch (menuIds[position]) {
        // Entry 0 opens the main page and needs no user. Each cast of context here requires the
        // drawer to sit inside a MainActivity.
        case 0:
            ((MainActivity) context).showFragment(MainFragment.getInstance());
            selectedMenu = 0;
            break;
        case 1:
            if (user != null) {
                ((MainActivity) context)
                        .showFragment(UserManageFragment.getInstance());
                selectedMenu = 1;
            } else {
                Toast.makeText(context,
                        context.getString(R.string.usermanage_login),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case 2:
            if (user != null) {
                ((MainActivity) context)
                    .showFragment(PrivateFragment.getInstance());
                selectedMenu = 2;
            } else {
                Toast.makeText(context,
                        context.getString(R.string.usermanage_login),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case 3:
            if (user != null) {
                ((MainActivity) context)
                .showFragment(SettingFragment.getInstance());
                selectedMenu = 3;
            } else {
                Toast.makeText(context,
                        context.getString(R.string.usermanage_login),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // onclick事件
        switch (v.getId()) {
        case R.id.avatar:
            // With a user, this opens SetNickAvatarActivity with flags 3 when the default user id
            // is 0 and flags 2 otherwise; the value goes to setFlags as is. Without a user, it
            // opens the login screen.
            if (user != null) {
                Intent intent = new Intent(context, SetNickAvatarActivity.class);
                if (userMediator.getDefaultUserId() == 0) {
                    intent.setFlags(3);
                } else {
                    intent.setFlags(2);
                }
                context.startActivity(intent);
                // Must follow startActivity to apply to that transition: the profile editor slides
                // in from the right, while login slides down with a fade.
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_down,
                        android.R.anim.fade_out);
            }
            break;
        default:
            break;
        }
    }
}
