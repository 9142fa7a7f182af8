package com.dordabex.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.chatinput.tagflow.FlowLayout;
import com.ansen.chatinput.tagflow.TagAdapter;
import com.ansen.chatinput.tagflow.UsefulExpressionsLayout;
import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Report form: a reason tag, an optional explanation, a phone field, up to a limit of images and a
 * "pull black" switch.
 */
public class ReportWidgetCMM extends BaseWidget implements View.OnClickListener, ReportCallback {
    protected ReportPresenter presenter;
    protected ReportImageAdapter imageAdapter;

    protected EditText explainEdit;
    protected TextView imageCountView;
    protected SwitchButton pullBlackSwitch;
    protected TextView explainView;
    protected TextView phoneView;

    protected RecyclerView imageRecycler;

    private UsefulExpressionsLayout tagLayout;


    public ReportWidgetCMM(Context context) {
        super(context);
    }

    public ReportWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.report_widget_cmm);
        explainEdit = (EditText) findViewById(R.id.et_explain);
        imageCountView = (TextView) findViewById(R.id.tv_report_image_number);
        pullBlackSwitch = (SwitchButton) findViewById(R.id.sb_meanwhile_pull_black);
        // On by default, set without firing the switch's change listener.
        pullBlackSwitch.setCheckedNoEvent(true);
        explainView = findViewById(R.id.tv_report_explain);
        phoneView = findViewById(R.id.et_phone);
        tagLayout = findViewById(R.id.tfl_tag_view);
        // presenter must already exist here; getPresenter creates it.
        List<ReportReason> reasons = presenter.getReasons();
        TagAdapter<ReportReason> reasonAdapter = new TagAdapter<ReportReason>(reasons) {
            @Override
            public View getView(FlowLayout parent, int position, ReportReason reason) {
                LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_report_reason, tagLayout, false);
                TextView tvContent = ll.findViewById(R.id.tv_content);
                tvContent.setText(reason.getContent());
                tvContent.setSelected(reason.isSelected());
                return ll;
            }
        };
        tagLayout.setAdapter(reasonAdapter);
        tagLayout.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The presenter keeps exactly one reason selected; the tags are redrawn to show
                // the new selection.
                presenter.selectReason(position);
                reasonAdapter.notifyDataChanged();
                return true;
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The screen needs a UserForm param and closes itself without one.
        UserForm userForm = (UserForm) getParam();
        if (null == userForm) {
            finish();
            return;
        }
        presenter.setUserForm(userForm);
        setReportImageNumber(0);
        imageRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        // Four columns, matching the adapter's cell width of one quarter of the usable width.
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        imageAdapter = new ReportImageAdapter(getContext(), presenter);
        imageRecycler.setAdapter(imageAdapter);
        // 举报家族时不显示拉黑选项
        if (TextUtils.equals(userForm.getFrom(), "report_family")) {
            setVisibility(R.id.rl_black, View.GONE);
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_report, this);
        explainEdit.addTextChangedListener(explainWatcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_report) {
            submitReport();
        }
    }

    public void submitReport() {
        String explain = explainEdit.getText().toString().trim();
        String phone = phoneView.getText().toString().trim();

        // The phone text goes in as the presenter's explainText. It must be set before
        // submitReport, because postReport reads it.
        presenter.setExplainText(phone);
        // The switch is sent as 1 when on and 0 when off.
        presenter.submitReport(explain, pullBlackSwitch.isChecked() ? 1 : 0);
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new ReportPresenter(this);
        }
        return presenter;
    }

    /**
     * 点击图片列表
     */
    @Override
    public void onImageClick(int position) { //position=getSelectedImages().size()为item图片按钮
        // The tile one past the last image is the add button; any other position previews that
        // image.
        if (position == presenter.getSelectedImages().size()) {
            selectImages();
        } else {
            PictureSelectUtil.preview(position, presenter.getSelectedImages());
        }
    }

    @Override
    public void onImageDeselected(int position) {
        if (presenter.getSelectedImages().isEmpty()) {
            findViewById(R.id.tv_report).setSelected(false);
        }
    }

    private TextWatcher explainWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Shows the length against 50, for example "12/50".
            if (TextUtils.isEmpty(s)) {
                setText(R.id.tv_explain_length, "0/50");
            } else {
                setText(R.id.tv_explain_length, s.length() + "/50");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onImagesChanged(boolean isEmpty) {
        if (null != imageAdapter) {
            imageAdapter.notifyDataSetChanged();
        }
        setReportImageNumber(presenter.getSelectedImages().size());
    }

    @Override
    public void onReportSuccess() {
        // The activity result is set 200 ms after success rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.setResult();
            }
        }, 200);
    }

    private void selectImages() {
        // Asks only for the free slots; for example, a limit of 4 with 1 selected allows 3 more.
        int limit = presenter.getImageLimit() - presenter.getSelectedImages().size();
        PictureSelectUtil.selectImage(limit, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request 15 is the picker result; the picked images are appended and the limit goes back
        // to 4.
        if (requestCode == 15) {
            List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : medias) {
                presenter.getSelectedImages().add(media);
            }
            presenter.setImageLimit(4);
        }
        // Refreshes the grid and count for any OK result, not only request 15.
        onImagesChanged(presenter.getSelectedImages().isEmpty());
    }

    /**
     * 举报图片数量
     */
    public void setReportImageNumber(int count) {
        // For example, 2 images with a limit of 4 shows "2/4".
        imageCountView.setText(count + "/" + presenter.getImageLimit());
    }
}
