/*
 * Screen with a single text field. Depending on the Family's update type, it edits the family
 * name, edits the description, or collects a reason for dissolving the family. onAfterCreate reads
 * the Family parameter, passes it to the presenter and sets up the title, hint, length limit and
 * counter for that type. The commit click validates the text and calls the matching presenter
 * method. When the presenter reports success through submit, the screen either goes back to main
 * (dissolve) or returns the text as its result.
 */
package family.update;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.voicechat.app.R;

import com.app.listener.OnNormalClickListener;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;

/*****
 * 编辑家族资料
 * 昵称 / 简介 / 解散原因
 *
 ******/

public class UpdateFamilyWidget extends BaseWidget implements FamilyUpdateView {

    private EditText contentEdit;
    private FamilyUpdatePresenter presenter;
    private TextView lengthView;
    private Family family;
    private TextView commitView;
    private ImageLoader pageHelper;

    /**
     * Back arrow closes the screen. Commit routes by update type, and any other type sends
     * nothing.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                close();
            } else if (v.getId() == R.id.tv_commit) {
                String str = String.valueOf(contentEdit.getText());
                // An empty field is rejected for name and dissolve, but an empty description still
                // goes through and sends a blank description.
                if (TextUtils.isEmpty(str)) {
                    if (TextUtils.equals("update_name", family.getUpdate_type())) {
                        showToast("请输入家族昵称");
                        return;
                    } else if (TextUtils.equals("family_dissolve", family.getUpdate_type())) {
                        showToast("请填写解散原因");
                        return;
                    }
                }
                if (TextUtils.equals("update_name", family.getUpdate_type())) {
                    presenter.updateFamily(family.getId(), "", str, "");
                } else if (TextUtils.equals("update_desc", family.getUpdate_type())) {
                    presenter.updateFamily(family.getId(), "", "", str);
                } else if (TextUtils.equals("family_dissolve", family.getUpdate_type())) { // 解散家族
                    presenter.dissolveFamily(family.getId(), str);
                }
            }
        }
    };


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_update_family_iopk);
        contentEdit = findViewById(R.id.edt_content);
        lengthView = findViewById(R.id.tv_length);
        commitView = findViewById(R.id.tv_commit);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        contentEdit.addTextChangedListener(lengthWatcher);
    }

    /**
     * Finishes right away when no Family parameter was passed, so later code can rely on family
     * being non-null. presenter.setFamily relies on getPresenter having already created the
     * presenter.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        contentEdit.clearFocus();
        family = (Family) getParam();
        if (family == null) {
            finish();
            return;
        }
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        presenter.setFamily(family);
        // The limit is 10 characters for names and 50 for the other two types. The counter shows
        // this limit, and a LengthFilter enforces it on raw input.
        int length  = 50;
        if (TextUtils.equals("update_name", family.getUpdate_type())) { // 编辑名称
            length  = 10;
            lengthView.setText("0/10");
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            setText(R.id.txt_top_center, "家族昵称");
            contentEdit.setText(TextUtils.isEmpty(family.getName()) ? "" : family.getName());
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (TextUtils.equals("update_desc", family.getUpdate_type())) { // 修改家族描述
            lengthView.setText("0/50");
            contentEdit.setHint("写点什么吧～");
            setText(R.id.txt_top_center, "家族简介");
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            contentEdit.setText(TextUtils.isEmpty(family.getDescriptions()) ? "" : family.getDescriptions());
        } else if (TextUtils.equals("family_dissolve", family.getUpdate_type())) { // 解散家族
            lengthView.setText("0/50");
            commitView.setText("提交");
            contentEdit.setHint("写点什么吧～");
            setText(R.id.txt_top_center, "解散家族");
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
        // For prefilled text, the counter shows the trimmed length. For example, the name " Ab "
        // shows "2/10".
        if (!TextUtils.isEmpty(contentEdit.getText())) {
            lengthView.setText(String.format("%d/%d", contentEdit.getText().toString().trim().length(), length));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            close();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    public UpdateFamilyWidget(Context context) {
        super(context);
    }

    public UpdateFamilyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateFamilyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    TextWatcher lengthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts trimmed characters, while the LengthFilter counts untrimmed ones. The limit
            // shown is 10 for "update_name" and 50 for every other type, including unknown ones.
            lengthView.setText(s.toString().trim().length() + "/" + (TextUtils.equals("update_name", family.getUpdate_type()) ? "10" : "50"));
        }
    };


    public void close() {
        finish();
    }

    @Override
    public void submit() {
        // After dissolution there is no family screen left to return to. Edits instead hand the
        // untrimmed field text back as the activity result.
        if (TextUtils.equals("family_dissolve", family.getUpdate_type())) {
            presenter.getAppController().backToMain("");
        } else {
            mActivity.setResult(String.valueOf(contentEdit.getText()));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter lazily on first request. The same instance is reused afterwards,
        // so the Family set on it persists.
        if (presenter == null) {
            presenter = new FamilyUpdatePresenter(this);
        }
        if (pageHelper == null) {
            pageHelper = new ImageLoader(-1);
        }
        return presenter;
    }
}
