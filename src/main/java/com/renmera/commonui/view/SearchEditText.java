/*
 * Compound search bar that inflates its own layout into this frame and wires up three controls: a
 * close label that finishes the hosting Activity, a delete icon that empties the text field, and a
 * text watcher that shows the delete icon only while the field holds text. The Activity is found
 * once, at construction, by unwrapping the context. It may be null, and then the close label does
 * nothing.
 */
package com.renmera.commonui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmera.commonui.R;

public class SearchEditText extends FrameLayout {

    EditText et_search;

    ImageView iv_word_delete;

    Activity activity;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. The view lookups must follow the inflate call, because
     * before it these ids are not in this view's hierarchy.
     */
    private void init(){
        activity = findActivity(getContext());

        LayoutInflater.from(getContext()).inflate(R.layout.commonui_search_edit_text, this);
        et_search = findViewById(R.id.et_search);
        TextView tv_close = findViewById(R.id.tv_close);
        iv_word_delete = findViewById(R.id.iv_word_delete);

        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity != null){
                    activity.finish();
                }
            }
        });

        iv_word_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field with the delete icon also passes through here, so the icon
                // hides itself again after use.
                if(et_search.getText().length() > 0 ){
                    iv_word_delete.setVisibility(VISIBLE);
                }else {
                    iv_word_delete.setVisibility(GONE);
                }
            }
        });

    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. Returns
     * null if the chain ends at a context that is not a wrapper.
     */
    private Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
