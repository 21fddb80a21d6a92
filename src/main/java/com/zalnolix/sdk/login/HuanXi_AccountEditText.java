/*
 * Builds a login account field in code: an icon, a single-line EditText and a drop arrow in one
 * horizontal row, plus a PopupWindow that lists saved accounts below that row. Callers construct
 * the view, then call init with the account list. init creates every child and the adapter. The
 * popup itself is created on the row's first pre-draw, once the row's width is known. Tapping a
 * row copies the account into the EditText and reports it through OnSelectedListener. A row's
 * delete icon reports through OnRemoveListener and removes the entry from the same list object
 * that init or updateData received.
 */
package com.zalnolix.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.utils.DensityUtil;
import com.zalnolix.sdk.utils.ResourceUtils;

import java.util.List;

public class HuanXi_AccountEditText extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Binds each entry of mData to a row holding the account text and a delete icon. It keeps no
     * data of its own and reads the outer fields mData, mSelect, onRemoveListener and
     * isShowDeleteButton each time a row is bound.
     */
    class DropListAdapter extends BaseAdapter {
        class ViewHolder {
            TextView account;
            ImageView delete;

        }
        /**
         * Holds whichever ViewHolder was bound last; getView resets it on every call, so it
         * carries no state from one call to the next.
         */
        private ViewHolder holder;
        public DropListAdapter() {

        }



        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the account string; code that needs the text reads
            // mData directly, as onItemClick does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout lin_item=new LinearLayout(mContext);
                lin_item.setBackgroundResource(0);
                convertView=lin_item;
                TextView account=new TextView(mContext);
                ImageView delete=new ImageView(mContext);
                ImageView line=new ImageView(mContext);
                // The account text takes weight 1, so it fills whatever width is left after the
                // fixed 30dp delete icon.
                LayoutParams account_Params=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                account_Params.leftMargin=DensityUtil.dip2px(mContext,10);
                account_Params.topMargin=DensityUtil.dip2px(mContext,8);
                account_Params.bottomMargin=DensityUtil.dip2px(mContext,8);
                account_Params.weight=1;
                account_Params.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
                account.setTextColor(Color.parseColor("#c0c0c0"));
                account.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext,16));
                LayoutParams delete_Params=new LayoutParams(DensityUtil.dip2px(mContext,30), DensityUtil.dip2px(mContext,30));
                delete_Params.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
                delete_Params.rightMargin=DensityUtil.dip2px(mContext,3);
                delete.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"fire_login_text_delete_normal"));
                lin_item.addView(account, account_Params);
                lin_item.addView(delete,delete_Params);
                holder.account=account;
                holder.delete=delete;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.account.setText(mData.get(position));
            // The position is stored on the icon and the listener is replaced on every bind, so a
            // recycled icon deletes the row it shows now, not the row it was first built for.
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account string is read and passed to the listener before mData.remove
                    // runs; after removal, p would point at the next entry or past the end.
                    int p=(Integer) v.getTag();

                    if(mSelect.isShowing()){
                        mSelect.dismiss();
                    }

                    if (onRemoveListener != null) {
                        onRemoveListener.remove(mData.get(p));
                    }

                    // This removes from the caller's own list, because mData is the same object
                    // that was handed to init or updateData.
                    mData.remove(p);
                    notifyDataSetChanged();
                }
            });
            // The flag is read on every bind, so changing isShowDeleteButton only affects rows
            // after the next rebind or notifyDataSetChanged.
            if(isShowDeleteButton){
                holder.delete.setVisibility(View.VISIBLE);
            }else{
                holder.delete.setVisibility(View.GONE);
            }
            return convertView;
        }

    }



    /**
     * None of the constructors builds any children. init must run before any method that uses
     * mEdit, mData, mDropAdapter or mSelect.
     */
    public HuanXi_AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HuanXi_AccountEditText(Context context) {
        super(context);
    }

    public OnSelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface OnSelectedListener {
        public void  onSelected(String account);
    }

    private LinearLayout mLin_edit;
    private EditText mEdit;
    private Button mDrop;
    private LinearLayout mListContainer;
    private PopupWindow mSelect;
    private ListView mList;
    private Context mContext;
    /**
     * onClick uses this tag to recognise the drop button.
     */
    private static final int TAG_DWON=1000123;
    private List<String> mData;
    private DropListAdapter mDropAdapter;
    private OnSelectedListener  selectedListener;

    private ImageView mIv_Account;



    public HuanXi_AccountEditText(Context context, List<String> data) {
        super(context);

    }
    /**
     * Stores the list by reference, builds the row and the list views, and attaches the adapter
     * last. With an empty list the hint shows and the arrow is hidden. Otherwise the first account
     * is prefilled; for example, a list of two accounts shows the first one with the arrow
     * visible.
     */
    public void init(Context context, List<String> data) {
        mContext = context;
        mData = data;
        RelativeLayout.LayoutParams mLin_edit_Params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mLin_edit = new LinearLayout(context);
        mLin_edit.setGravity(Gravity.CENTER_VERTICAL);
        mLin_edit.setOrientation(HORIZONTAL);
        LayoutParams mDrop_Params = new LayoutParams(DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 30));
        mDrop_Params.rightMargin = DensityUtil.dip2px(context, 5);
        mDrop = new Button(context);
        mDrop.setBackgroundResource(ResourceUtils.getDrawableId(context, "fire_login_arrow"));
        mDrop.setGravity(Gravity.CENTER_VERTICAL);
        mDrop.setTag(TAG_DWON);
        mDrop.setOnClickListener(this);
        LayoutParams mEdit_Params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mEdit_Params.weight = 1;
        mEdit = new EditText(context);
        mEdit.setBackgroundResource(0);
        mEdit.setSingleLine(true);
        // The size is given in pixels from dip2px, so it scales with screen density but ignores
        // the user's font-size setting.
        mEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(context, 14));
        mEdit.setTextColor(Color.parseColor("#ff888888"));
        mEdit.setHintTextColor(Color.parseColor("#c0c0c0"));
        mEdit.setKeyListener(HuanXi_GameCenter.ABCListener);
        // Stops the soft keyboard from switching to its fullscreen extract editor, for example in
        // landscape, so this field stays visible while typing.
        mEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        if (mData.size() == 0) {
            mEdit.setHint("Fire帐号/用户名/手机号");
            mDrop.setVisibility(View.GONE);
        } else {
            mEdit.setHint("");
            mEdit.setText(mData.get(0));
            mDrop.setVisibility(View.VISIBLE);
        }
        // The popup is created on first draw, once the edit row has its width
        mObserver=mLin_edit.getViewTreeObserver();
        mObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if(init){

                }else{
                    // The width is fixed to the row's width at first draw, and later size changes
                    // of the row do not reach the popup. The last argument makes the popup
                    // focusable, so key events go to its content rather than to this view.
                    mSelect = new PopupWindow(mListContainer, mLin_edit.getWidth(), LayoutParams.WRAP_CONTENT,true);
                    mSelect.setFocusable(true);
                    mSelect.setOutsideTouchable(true);
                    // Touches that reach the container itself, rather than being handled by the
                    // list rows, close the popup and are consumed.
                    mSelect.getContentView().setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(mSelect.isShowing()){
                                mSelect.dismiss();
                            }
                            return true;
                        }
                    });
                    // The pre-draw listener is never removed, so this flag makes every later
                    // pre-draw do nothing. Returning true lets each draw proceed.
                    init=true;
                }
                return true;
            }
        });
        // mListContainer is assigned after the pre-draw listener is registered, but the listener only
        // reads it at first draw, which comes after init has finished.
        mListContainer = new LinearLayout(context);
        mList = new ListView(context);
        mList.setDivider(null);
        RelativeLayout.LayoutParams mList_Params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mList.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_login_input_bg"));
        // Because the popup is focusable, keys arrive here rather than at onKeyDown. Any key
        // closes the popup, and returning false leaves the key unconsumed.
        mList.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(mSelect.isShowing()){
                    mSelect.dismiss();
                }
                return false;
            }
        });

        mIv_Account=new ImageView(mContext);
        LayoutParams mIv_Account_Params = new LayoutParams(DensityUtil.dip2px(mContext,22), DensityUtil.dip2px(mContext,22));
        mIv_Account_Params.leftMargin=DensityUtil.dip2px(mContext,10);
        mIv_Account.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "fire_login_account"));
        mList.setOnItemClickListener(this);
        // A transparent cache hint stops the list from drawing a solid colour behind its rows
        // while scrolling over the drawable background.
        mList.setCacheColorHint(Color.TRANSPARENT);
        mListContainer.addView(mList, mList_Params);
        mLin_edit.addView(mIv_Account, mIv_Account_Params);
        mLin_edit.addView(mEdit, mEdit_Params);
        mLin_edit.addView(mDrop, mDrop_Params);
        // Children are added left to right: the 22dp icon, then the EditText with weight 1 taking
        // the remaining width, then the 30dp arrow.
        this.addView(mLin_edit, mLin_edit_Params);
        // The adapter is attached only after mData is set, because getCount reads mData.
        mDropAdapter = new DropListAdapter();
        mList.setAdapter(mDropAdapter);
    }

    private ViewTreeObserver mObserver;
    private boolean init;

    /**
     * A null argument keeps the current list and only refreshes the text and the arrow. An empty
     * list clears the text and hides the arrow. Otherwise the first account replaces whatever was
     * typed.
     */
    public void updateData(List<String> data) {
        if (data != null) {
            mData = data;
        }
        if (mData.size() == 0) {
            mEdit.setText("");
            mEdit.setHint("帐号/用户名/手机号");
            mDrop.setVisibility(View.GONE);
        } else {
            mEdit.setHint("");
            mEdit.setText(mData.get(0));
            mDrop.setVisibility(View.VISIBLE);
        }
        mDropAdapter.notifyDataSetChanged();
    }

    public void setText(String text) {
        mEdit.setText(text);
    }

    /**
     * Returns an empty string rather than null when the EditText has no text object.
     */
    public String getText() {
        if (mEdit.getText() != null) {
            return mEdit.getText().toString();
        }
        return "";
    }

    /**
     * Changes the shared list without calling OnRemoveListener, unlike the row's delete icon. The
     * position must lie within mData.
     */
    public void deleteItemByPosition(int position) {
        mData.remove(position);
        mDropAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the drop button registers this listener with a tag, and the cast expects that tag
        // to be an Integer.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case TAG_DWON:
                // With no saved accounts the click does nothing. Otherwise it toggles the popup,
                // showing it directly below mLin_edit with no offset.
                if (mData != null && mData.size() == 0) {

                } else {
                    if (mSelect.isShowing()) {
                        mSelect.dismiss();
                    } else {
                        mSelect.showAsDropDown(mLin_edit, 0, 0);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped account into the field and moves the cursor after its last character,
        // then notifies selectedListener with the same string.
        String selectAccount = mData.get(position);
        if (mSelect.isShowing()) {
            mSelect.dismiss();
        }
        mEdit.setText(selectAccount);
        mEdit.setSelection(mEdit.length());
        if (selectedListener != null) {
            selectedListener.onSelected(selectAccount);
        }
    }

    private OnRemoveListener onRemoveListener;

    public interface OnRemoveListener {
        public void  remove(String account);
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup but is still passed to the superclass, so it is not marked as
        // consumed here.
        if(keyCode==KeyEvent.KEYCODE_BACK){

            if (mSelect.isShowing()) {
                mSelect.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Watchers see every later text change, including those made by updateData, setText and item
     * selection.
     */
    public void addTextChangeListener(TextWatcher watcher) {
        mEdit.addTextChangedListener(watcher);
    }

    public void setHint(String hint) {
        mEdit.setHint("帐号/用户名/手机号");
    }

    public void setSelection() {
        mEdit.setSelection(mEdit.length());
    }

    /**
     * Applied to each row in getView. Set it before the list is bound, or refresh the adapter
     * afterwards.
     */
    public boolean isShowDeleteButton=true;

}
