/*
 * Form for creating a voice room from a VoiceRoomPrepare parameter. It collects a theme, a
 * notification flag, a visitor flag and a room mode. onAfterCreate applies the server's limits and
 * defaults and builds the mode list. The text watcher strips spaces and caps the length. Commit
 * checks the minimum length, shows a confirmation dialog, and only on confirm asks
 * VoiceRoomCreatePresenter to create the room. The presenter holds the room id and chosen type
 * until then and calls onRoomCreated on success, which closes the form.
 */
package room.voiceroom;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.voicechat.app.R;

import com.ansen.shape.AnsenEditText;
import com.app.listener.OnNormalClickListener;
import com.app.menu.CategoryItem;
import com.app.activity.BaseWidget;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.model.protocol.bean.VoiceRoomType;
import com.app.callback.ResultCallback;
import com.app.presenter.BasePresenter;
import com.app.executor.ThreadPoolManager;
import com.bravatro.kiwi.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音房创建主题
 */
public class CreateVoiceRoomWidget extends BaseWidget implements VoiceRoomCreateView {

    private TextView modelView;
    private CheckBox notifyCheck;
    private CheckBox visitorCheck;
    /**
     * Default limits apply only until onAfterCreate replaces them with the values from prepare.
     */
    private int maxLength = 10;
    private int minLength = 3;
    private AnsenEditText themeEdit;
    /**
     * Mode choices for the dialog. When any types exist, the first entry is a grey header typed
     * "title" that cannot be selected.
     */
    private List<CategoryItem> options;
    private VoiceRoomPrepare prepare;
    private VoiceRoomCreatePresenter presenter;


    public CreateVoiceRoomWidget(Context context) {
        super(context);
    }

    public CreateVoiceRoomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateVoiceRoomWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_create_voice_room);
        themeEdit = findViewById(R.id.et_voice_room_theme);
        modelView = findViewById(R.id.tv_model);
        notifyCheck = (CheckBox) findViewById(R.id.cb_notification);
        visitorCheck = (CheckBox) findViewById(R.id.cb_tourists);
    }


    /**
     * Finishes when no prepare object was passed. The room id is forwarded only when non-empty, so
     * the presenter's roomId stays null otherwise.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        prepare = (VoiceRoomPrepare) getParam();
        if (prepare == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(prepare.getId())) {
            presenter.setRoomId(prepare.getId());
        }
        minLength = prepare.getTheme_min_length();
        maxLength = prepare.getTheme_max_length();
        themeEdit.setHint("创建主题，" + maxLength + "字内～");
        notifyCheck.setChecked(prepare.getDefault_notice_status() == 1);
        visitorCheck.setChecked(prepare.getDefault_visitor_pattern_status() == 1);
        List<VoiceRoomType> types = prepare.getTypes();
        options = new ArrayList<>();
        if (types != null && !types.isEmpty()) {
            options.add(new CategoryItem("选择语音房模式", "title", Color.parseColor("#999999"), false));
            for (VoiceRoomType type : types) {
                options.add(new CategoryItem(type.getContent(), type.getType(), Color.parseColor("#333333")));
            }
            // Defaults the mode to the first type. The "inside" mode hides the visitor checkbox,
            // and the dialog handler applies the same rule.
            presenter.setRoomType(types.get(0).getType());
            if (TextUtils.equals(types.get(0).getType(), "inside")) {
                setVisibility(visitorCheck, GONE);
            } else {
                setVisibility(visitorCheck, VISIBLE);
            }
            setVisibility(modelView, VISIBLE);
            setVisibility(R.id.tv_choose_model, VISIBLE);
        } else {
            setVisibility(modelView, GONE);
            setVisibility(R.id.tv_choose_model, GONE);
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.iv_close, clickListener);
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.tv_choose_model, clickListener);
        themeEdit.addTextChangedListener(themeWatcher);
    }


    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_close) {
                finish();
            } else if (v.getId() == R.id.tv_commit) {
                submit();
            } else if (v.getId() == R.id.tv_choose_model) {
                SelectCategoryDialog categoryDialog = new SelectCategoryDialog(getContext(), options);
                categoryDialog.setOnCategoryClickListener(new SelectCategoryDialog.OnCategoryClickListener() {
                    @Override
                    public void onItemClick(int position, CategoryItem item) {
                        // The header row is ignored, so choosing it keeps the previous mode.
                        if (TextUtils.equals(item.getType(), "title")) {
                            return;
                        }
                        if (TextUtils.equals(item.getType(), "inside")) {
                            setVisibility(visitorCheck, GONE);
                        } else {
                            setVisibility(visitorCheck, VISIBLE);
                        }
                        modelView.setText(item.getContent());
                        presenter.setRoomType(item.getType());
                    }
                });
                categoryDialog.show();
            }
        }
    };

    /**
     * Trims the theme, then checks its length. For example, with minLength 3, "ab" gives the
     * minimum-length toast and "" asks for a theme. Only a non-empty theme of at least minLength
     * characters opens the confirmation dialog.
     */
    public void submit() {
        String str = themeEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(str) && str.length() < minLength) {
            showToast(String.format("最少输入%d个字", minLength));
            return;
        }
        if (!TextUtils.isEmpty(str)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "提示", prepare.getTips(), str, dialogListener);
            confirmDialog.setCancelEnabled(false);
            confirmDialog.setMode(3);
            confirmDialog.show();
        } else {
            showToast("请输入房间主题");
        }
    }

    ResultCallback dialogListener = new ResultCallback() {

        @Override
        public boolean onConfirm(Object obj) {
            if (!presenter.getAppController().isBusy()) {
                presenter.createRoom((String) obj, notifyCheck.isChecked() ? 1 : 0, visitorCheck.isChecked() ? 1 : 0);
            }
            return false;
        }

        @Override
        public void onCancel(Object obj) {
        }

    };


    private TextWatcher themeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 主题中不允许出现空格
            if (!s.toString().contains(" ")){
                return;
            }
            // Removes every space by splitting on spaces and joining the parts. The setText call
            // re-enters this watcher, which then returns at the contains check. For example,
            // typing a space after "ab" gives start 2, the text is reset to "ab" and the cursor
            // goes back to 2.
            String[] str = s.toString().split(" ");
            StringBuffer buffer = new StringBuffer();
            for(int i = 0;i<str.length;i++){
                buffer.append(str[i]);
            }
            themeEdit.setText(buffer.toString());
            themeEdit.setSelection(start);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString().trim();
            if (str == null)
                return;
            // The check counts trimmed length but keeps the first maxLength raw characters. For
            // example, with maxLength 10, an 11-character theme is cut to 10, and the cursor moves
            // to the end.
            if (str.length() > maxLength) {
                themeEdit.setText(s.subSequence(0, maxLength));
                showToast(String.format("最多输入%d个字", maxLength));
                themeEdit.setSelection(themeEdit.getText().length());
            }
        }
    };


    @Override
    public void onRoomCreated(FamilyVoiceRoomP resp) {
        // Closes the form 200 ms after success, on the main executor.
        ThreadPoolManager.getInstance().getMainExecutor().startThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200L);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily. onAfterCreate and the dialogs call the presenter, so it must exist
        // before them.
        if (presenter == null)
            presenter = new VoiceRoomCreatePresenter(this);
        return presenter;
    }


}
