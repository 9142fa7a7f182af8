/*
 * Shows the family management screen and routes its clicks and switch changes to
 * FamilyManagementPresenter. After creation it takes the Family passed as the screen parameter,
 * binds it to the presenter, and shows or hides rows by role: patriarch, elder, member or
 * outsider. Three switches reflect pin, do-not-disturb and tourist mode and call the presenter
 * when toggled; their starting states are set with setCheckedNoEvent so the listeners do not fire.
 * The widget registers with EventBus when its content is created, unregisters in onDestroy, and
 * redraws the rows on event 49.
 */
package com.module.managementfamily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.menu.CategoryItem;
import com.app.dialog.GeneralDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Family;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FamilyManagementWidget extends BaseWidget implements View.OnClickListener, FamilyManagementView {

    /**
     * Created on the first getPresenter call; the other methods assume it already exists.
     */
    protected FamilyManagementPresenter presenter;
    /**
     * These request codes go to openFamilyUpdate for rename and dissolve. onActivityResult only
     * handles code 15, so results for these codes are ignored.
     */
    private int editNicknameRequestCode = 20,
            dissolveRequestCode = 22;


    public FamilyManagementWidget(Context context) {
        super(context);
    }

    public FamilyManagementWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyManagementWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SwitchButton topSwitch, noDisturbSwitch, touristSwitch;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_management_family);
        topSwitch = findViewById(R.id.sb_message_top);
        noDisturbSwitch = findViewById(R.id.sb_no_disturb);
        touristSwitch = findViewById(R.id.sb_tourist);
        // Pairs with the unregister call in onDestroy; onEventMainThread receives Integer events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.rl_review).setOnClickListener(this);
        findViewById(R.id.rl_edit_avatar).setOnClickListener(this);
        findViewById(R.id.rl_edit_frame_avatar).setOnClickListener(this);
        findViewById(R.id.rl_edit_nickname).setOnClickListener(this);
        findViewById(R.id.rl_message_top).setOnClickListener(this);
        findViewById(R.id.rl_no_disturb).setOnClickListener(this);
        findViewById(R.id.rl_dissolution_family).setOnClickListener(this);
        findViewById(R.id.rl_report).setOnClickListener(this);
        findViewById(R.id.rl_exit).setOnClickListener(this);
        findViewById(R.id.rl_transfer_family).setOnClickListener(this);
        findViewById(R.id.rl_apply_setting).setOnClickListener(this);
        findViewById(R.id.rl_black_list).setOnClickListener(this);
        findViewById(R.id.rl_family_join_condition).setOnClickListener(this);
        // Listeners are attached only after the switches were found in onCreateContent.
        topSwitch.setOnCheckedChangeListener(messageTopListener);
        noDisturbSwitch.setOnCheckedChangeListener(noDisturbListener);
        touristSwitch.setOnCheckedChangeListener(touristListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The family comes in as the screen parameter; without one the screen closes before
        // anything is bound.
        Family family = (Family) getParam();
        if (family == null) {
            finish();
            return;
        }

        // bindFamily must come before refreshFamilyView, which reads the bound family and the chat
        // row through isTop and isNoDisturb.
        presenter.bindFamily(family);
        refreshFamilyView(family);
        // auth_type 0 shows auto-adopt and any other value shows manager approval, matching the
        // "0" and "1" values in the apply-setting dialog.
        setText(R.id.tv_apply_setting, family.getAuth_type() == 0 ? R.string.auto_adopt : R.string.manager_auth);
    }

    public void refreshFamilyView(Family family) {
        if (family == null) {
            return;
        }

        // Branches are tested in the order patriarch, elder, member, outsider. Each branch changes
        // only the rows it names, so any other row keeps its layout or earlier visibility.
        if (family.isPatriarch()) {
            findViewById(R.id.rl_report).setVisibility(View.GONE);
            findViewById(R.id.rl_exit).setVisibility(View.GONE);
            findViewById(R.id.view_dissolution_family).setVisibility(View.GONE);

            findViewById(R.id.rl_transfer_family).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_apply_setting).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_black_list).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_family_join_condition).setVisibility(View.VISIBLE);
            // Uses the presenter's bound family here; in both callers shown it is the same object
            // as the argument.
            if (!TextUtils.isEmpty(presenter.getFamily().getDecorate_url())) {
                findViewById(R.id.rl_edit_frame_avatar).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rl_edit_frame_avatar).setVisibility(View.GONE);
            }
        } else if (family.isElder()) {
            findViewById(R.id.rl_edit_avatar).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_nickname).setVisibility(View.GONE);
            findViewById(R.id.rl_dissolution_family).setVisibility(View.GONE);
            findViewById(R.id.rl_transfer_family).setVisibility(View.GONE);

            findViewById(R.id.rl_black_list).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_family_join_condition).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_edit_frame_avatar).setVisibility(View.GONE);

        } else if (family.isInFamily()) {
            findViewById(R.id.rl_review).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_avatar).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_nickname).setVisibility(View.GONE);
            findViewById(R.id.rl_dissolution_family).setVisibility(View.GONE);
            setVisibility(R.id.rl_tourist, View.GONE);

            findViewById(R.id.rl_transfer_family).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_frame_avatar).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_review).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_avatar).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_nickname).setVisibility(View.GONE);
            findViewById(R.id.rl_message_top).setVisibility(View.GONE);
            findViewById(R.id.rl_no_disturb).setVisibility(View.GONE);
            findViewById(R.id.rl_dissolution_family).setVisibility(View.GONE);
            findViewById(R.id.rl_exit).setVisibility(View.GONE);

            findViewById(R.id.rl_report).setVisibility(View.VISIBLE);
            findViewById(R.id.view_report).setVisibility(View.GONE);
            setVisibility(R.id.rl_tourist, View.GONE);
            findViewById(R.id.rl_transfer_family).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_frame_avatar).setVisibility(View.GONE);
        }
        if (!presenter.isTouristEnabled()) {
            //隐藏设置游客入口
            setVisibility(R.id.rl_tourist, View.GONE);
        }
        // setCheckedNoEvent syncs the switches without firing the listeners, so a refresh sends no
        // request and changes no row.
        touristSwitch.setCheckedNoEvent(family.isOpenTourist());
        // For role -1 the pin and do-not-disturb switches keep their current state.
        if (family.getRole() != -1) {
            topSwitch.setCheckedNoEvent(presenter.isTop());
            noDisturbSwitch.setCheckedNoEvent(presenter.isNoDisturb());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_review) {
            presenter.getNavigator().openReview(presenter.getFamilyId());

        } else if (v.getId() == R.id.rl_edit_avatar) {
            requestAvatarSelection();

        } else if (v.getId() == R.id.rl_edit_frame_avatar) {
            presenter.getNavigator().openAvatarFrame(presenter.getFamily().getDecorate_url());

        } else if (v.getId() == R.id.rl_edit_nickname) {
            if (presenter.getFamily() == null) {
                return;
            }
            // Marks the shared Family with an update type before opening the update screen. The
            // dissolve branch uses the same call with a different type and request code.
            presenter.getFamily().setUpdate_type("update_name");
            presenter.getNavigator().openFamilyUpdate(presenter.getFamily(), editNicknameRequestCode);

        } else if (v.getId() == R.id.rl_message_top || v.getId() == R.id.rl_no_disturb) {
            // do nothing, 已经设置了按钮监听器

        } else if (v.getId() == R.id.rl_dissolution_family) {//解散家族
            if (presenter.getFamily() == null) {
                return;
            }
            presenter.getFamily().setUpdate_type("family_dissolve");
            presenter.getNavigator().openFamilyUpdate(presenter.getFamily(), dissolveRequestCode);

        } else if (v.getId() == R.id.rl_report) { //举报家族
            UserForm form = new UserForm();
            form.setFamily_id(presenter.getFamilyId());
            form.setFrom("report_family");
            presenter.getNavigator().openReport(form);

        } else if (v.getId() == R.id.rl_exit) {
            showExitDialog();

        } else if (v.getId() == R.id.rl_transfer_family) {//转让家族
            // Changes the bound Family's action, then closes this screen once the transfer screen
            // is opened.
            presenter.getFamily().setAction("transfer");
            presenter.getNavigator().openTransfer(presenter.getFamily());
            finish();
        } else if (v.getId() == R.id.rl_apply_setting) {//入会设置
            List<CategoryItem> objectItemList = new ArrayList<>();
            // Each item's value is passed to updateName: "1" for manager approval and "0" for
            // auto-adopt.
            objectItemList.add(new CategoryItem(getString(R.string.manager_auth), "1"));
            objectItemList.add(new CategoryItem(getString(R.string.auto_adopt), "0"));
            final SelectCategoryDialog categoryDialog = new SelectCategoryDialog(getContext(), objectItemList);
            categoryDialog.setOnCategoryClickListener(new SelectCategoryDialog.OnCategoryClickListener() {
                @Override
                public void onItemClick(int position, CategoryItem categoryItem) {
                    // The label changes as soon as an item is picked, before the server replies.
                    setText(R.id.tv_apply_setting, categoryItem.getTitle());
                    presenter.updateName(categoryItem.getValue());
                }
            });
            categoryDialog.show();


        } else if (v.getId() == R.id.rl_black_list) {//家族黑名单
            presenter.getNavigator().openBlackList(presenter.getFamilyId());

        } else if (v.getId() == R.id.rl_family_join_condition) {//设置最低入会要求
            if (presenter.getFamily() == null) {
                return;
            }
            presenter.getNavigator().openJoinCondition(presenter.getFamily());
        }
    }

    private void showExitDialog() {
        // The "exit" tag is what exitDialogListener matches before it calls quitFamily.
        GeneralDialog generalDialog = new GeneralDialog(mActivity, "确定要退出家族吗？本家族贡献记录会被清零哦", "exit", exitDialogListener);
        generalDialog.setContentText("确定要退出家族吗？本家族贡献记录会被清零哦");
        generalDialog.setCancelText("取消");
        generalDialog.setTag("exit");
        generalDialog.show();
    }

    private GeneralDialog.OnDialogActionListener exitDialogListener = new GeneralDialog.OnDialogActionListener() {
        @Override
        public void onConfirm(String tag, String text) {
            if (TextUtils.equals(tag, "family_dissolve")) { //解散家族

            } else if ("exit".equals(tag)) {
                presenter.quitFamily();
            }
        }

        @Override
        public void onCancel(String tag) {

        }
    };

    @Override
    public void onFamilyLeft() {
        // Posts event 53 to other subscribers, then clears the local chat rows and the user's
        // family and returns to the home screen.
        EventBus.getDefault().post(53);
        // Deletes the row under the numeric family id and the row under id 3. parseInt works
        // because getFamilyId returns the id as decimal text.
        ChatListDM.deleteByUserId(Integer.parseInt(presenter.getFamilyId()));
        ChatListDM.deleteByUserId(3); //这里删除了两次
        presenter.getUserInfo().setFamily(null);
        presenter.getNavigator().navigateHome("");
    }

    public void requestAvatarSelection() {
        // When permission is granted the picker opens and its result returns through
        // onActivityResult; denials do nothing.
        PermissionManager.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                PictureSelectUtil.selectAvatar();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        }, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that were cancelled or failed are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 选择头像的请求码
        if (requestCode == 15) {
            List<LocalMedia> localMediaList = PictureSelectUtil.getSelectResult(data);
            // Each selected item starts its own upload, using the compressed file when one exists
            // and the original path otherwise.
            for (LocalMedia localMedia : localMediaList) {
                String mPath = localMedia.getPath();
                if (!TextUtils.isEmpty(localMedia.getCompressPath())) {
                    mPath = localMedia.getCompressPath();
                }
                presenter.uploadAvatar(mPath);
            }
        }
    }


    private SwitchButton.OnCheckedChangeListener messageTopListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // On pins and off unpins; both only change the local row and show a toast.
            if (isChecked) {
                presenter.setTop();
            } else {
                presenter.cancelTop();
            }
        }
    };

    private SwitchButton.OnCheckedChangeListener noDisturbListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch state is stored straight onto the chat row's ExtInfo and persisted.
            presenter.setNoDisturb(isChecked);
        }
    };

    private SwitchButton.OnCheckedChangeListener touristListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // true becomes 1 and false becomes 0 for updateVisitorStatus.
            presenter.updateVisitorStatus(isChecked ? 1 : 0);
        }
    };

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only event 49 is handled. It gives a patriarch's family role 3, then recomputes the
        // rows; refreshFamilyView ignores a null family.
        if (event.intValue() == 49) {
            Family family = presenter.getFamily();
            if (family != null && family.isPatriarch()) {
                family.setRole(3);
            }
            refreshFamilyView(family);
        }

    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed widget.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyManagementPresenter(this);
        }
        return presenter;
    }
}
