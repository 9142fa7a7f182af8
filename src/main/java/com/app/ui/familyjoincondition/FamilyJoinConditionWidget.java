/*
 * Screen for choosing who may join a family: anyone, or members meeting a fortune level and/or a
 * charm level typed into two inputs. onAfterCreate reads the Family passed as the parameter, hands
 * it to the presenter and fills the inputs and mode. Clicks switch the mode in both the widget and
 * the presenter, and confirm parses the inputs into the presenter and submits. A summary line is
 * rebuilt from the inputs in mode 1, and the changed flag records mode switches and edits for
 * callers of isChanged.
 */
package com.app.ui.familyjoincondition;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter;

public class FamilyJoinConditionWidget extends BaseWidget implements FamilyJoinConditionView {

    protected FamilyJoinConditionPresenter presenter;
    private EditText richValueInput;
    private EditText charmValueInput;

    /**
     * Set by mode clicks and by text edits while the family's stored limit_join is 1; nothing here
     * resets it.
     */
    private boolean changed;

    public FamilyJoinConditionWidget(Context context) {
        super(context);
    }

    public FamilyJoinConditionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyJoinConditionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_join_condition);
        richValueInput = (EditText) findViewById(R.id.et_rich_value);
        charmValueInput = (EditText) findViewById(R.id.et_charm_value);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_all, clickListener);
        setViewOnClick(R.id.rl_limit, clickListener);
        setViewOnClick(R.id.tv_confirm, clickListener);
        charmValueInput.addTextChangedListener(textWatcher);
        richValueInput.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks the family's stored limit_join, not the mode held in the presenter, so while
            // a family stored with 0 is switched to 1 but not yet saved, edits neither refresh the
            // summary nor set changed.
            if (presenter.getFamily().getLimit_join() == 1) {
                updateConditionText();
                changed = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_all) {
                setLimitMode(0);
                changed = true;
                presenter.setLimitJoin(0);
            } else if (v.getId() == R.id.rl_limit) {
                setLimitMode(1);
                changed = true;
                presenter.setLimitJoin(1);
            } else if (v.getId() == R.id.tv_confirm) {
                String richStr = richValueInput.getText().toString().trim();
                String charmStr = charmValueInput.getText().toString().trim();
                // Mode 1 needs at least one level; mode 0 passes with both inputs empty.
                if (TextUtils.isEmpty(richStr) && TextUtils.isEmpty(charmStr) && presenter.getLimitJoin() == 1) {
                    showToast("限制条件不能为空");
                    return;
                }

                // An empty input sends 0, e.g. fortune "5" with charm blank submits levels 5 and
                // 0; in mode 0 the hidden inputs are still parsed and sent.
                if (!TextUtils.isEmpty(richStr)) {
                    presenter.setFortuneLevel(Integer.parseInt(richStr));
                } else {
                    presenter.setFortuneLevel(0);
                }

                if (!TextUtils.isEmpty(charmStr)) {
                    presenter.setCharmLevel(Integer.parseInt(charmStr));
                } else {
                    presenter.setCharmLevel(0);
                }

                presenter.submit();
            }
        }
    };

    /**
     * Mode values other than 0 and 1 leave the view unchanged.
     */
    public void setLimitMode(int mode) {
        switch (mode) {
            case 0:
                setSelected(R.id.tv_all, true);
                setSelected(R.id.tv_limit, false);
                setText(R.id.tv_condition, "当前加入家族条件：允许所有人申请加入");
                setVisibility(R.id.ll_rich_value, View.GONE);
                setVisibility(R.id.ll_charm_value, View.GONE);
                break;
            case 1:
                setSelected(R.id.tv_all, false);
                setSelected(R.id.tv_limit, true);
                // Mode 1 has no fixed text; the summary is built from the current inputs.
                updateConditionText();
                setVisibility(R.id.ll_rich_value, View.VISIBLE);
                setVisibility(R.id.ll_charm_value, View.VISIBLE);
                break;
        }
    }

    /**
     * Uses whichever inputs are non-empty after trimming: both give two lines, one gives a single
     * clause (fortune "3" alone yields only the fortune clause), neither clears the line.
     */
    private void updateConditionText() {
        String richStr = richValueInput.getText().toString().trim();
        String charmStr = charmValueInput.getText().toString().trim();
        if (!TextUtils.isEmpty(richStr) && !TextUtils.isEmpty(charmStr)) {
            setText(R.id.tv_condition, "当前加入家族条件：男性财富值满" + richStr + "级；\n女性魅力值满" + charmStr + "级");
        } else if (!TextUtils.isEmpty(richStr)) {
            setText(R.id.tv_condition, "当前加入家族条件：男性财富值满" + richStr + "级");
        } else if (!TextUtils.isEmpty(charmStr)) {
            setText(R.id.tv_condition, "当前加入家族条件：女性魅力值满" + charmStr + "级");
        } else {
            setText(R.id.tv_condition, "");
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // With no Family parameter the widget closes at once, before the presenter gets a family.
        Family family = (Family) getParam();
        if (family == null) {
            finish();
            return;
        }
        // setFamily runs before the inputs are filled because the text watcher reads
        // presenter.getFamily() on each change.
        presenter.setFamily(family);
        // Levels of 0 or below show as blank inputs, which confirm turns back into 0.
        if (family.getLimit_fortune_level() > 0) {
            richValueInput.setText(family.getLimit_fortune_level() + "");
        } else {
            richValueInput.setText("");
        }
        if (family.getLimit_charm_level() > 0) {
            charmValueInput.setText(family.getLimit_charm_level() + "");
        } else {
            charmValueInput.setText("");
        }
        setLimitMode(family.getLimit_join());
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily; the listeners and onAfterCreate use the presenter field directly, so
        // they rely on this having been called first.
        if (presenter == null) {
            presenter = new FamilyJoinConditionPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFamilyUpdated(final Family family) {
        // Closes the widget 500 ms after the presenter's success toast; the Handler posts to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    public boolean isChanged() {
        return changed;
    }
}
