/*
 * Backs a picture grid whose behaviour is fixed by the type string given at construction. "photo"
 * and "selectCover" allow a single choice, "selectPhotos" and "uploadPhoto" allow several up to
 * maxnum, and the two "select" modes also show a take-photo tile. Every row shares
 * photoSelectList. Each tap edits that list, reports through the optional listener, and calls
 * notifyDataSetChanged so all check marks are redrawn from it. For any other type string,
 * updateView sets neither images nor click handlers. refreshDate replaces only the pictures, while
 * refreshDateCheck replaces the pictures and the selection together.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.ShowPictureModel;

import java.util.ArrayList;
import java.util.List;

public class SelectPhoneAsHeadAdapter extends BaseAdapter {
    private List<ShowPictureModel> list = new ArrayList<>();
    private Context context;
    String type;
    /**
     * The constructor always overwrites this default. The cap is only enforced in the two
     * multi-select modes.
     */
    int maxnum = 1;
    /**
     * The contains and remove calls rely on ShowPictureModel equality, so the items passed in
     * refreshDateCheck must compare equal to the ones in the grid to show as checked.
     */
    List<ShowPictureModel> photoSelectList = new ArrayList<>();

    public SelectPhoneAsHeadAdapter(Context context, String type, int num) {
        this.context = context;
        this.type = type;
        this.maxnum = num;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view. Otherwise the holder is
            // recovered from the tag and rebound.
            convertView = View.inflate(context, R.layout.item_select_phone, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.updateView(list.get(position), position);
        return convertView;
    }

    class ViewHolder {

        ImageView image;
        ImageView iv_is_check;
        TextView tv_num;

        public ViewHolder(View convertView) {

            image = convertView.findViewById(R.id.image);
            iv_is_check = convertView.findViewById(R.id.iv_is_check);
            tv_num = convertView.findViewById(R.id.tv_num);
        }

        public void updateView(final ShowPictureModel ShowPictureModel, final int position) {
            // Single choice: tapping an unchecked picture replaces the whole selection with it.
            // Tapping the checked one changes nothing and sends no callback, so there is no way to
            // deselect.
            if ("photo".equals(type)) {
                tv_num.setVisibility(View.GONE);
                iv_is_check.setSelected(photoSelectList.contains(ShowPictureModel));
                Glide.with(context).load(ShowPictureModel.getPath()).placeholder(R.mipmap.select_phone_defailt).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!photoSelectList.contains(ShowPictureModel)) {
                            photoSelectList.clear();
                            photoSelectList.add(ShowPictureModel);
                            if (listener != null) {
                                listener.selectPhoto(ShowPictureModel);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            } else if ("selectCover".equals(type)) {
                tv_num.setVisibility(View.GONE);
                // A path equal to "takePhoto" marks the camera tile rather than a picture. It
                // shows a fixed image, hides its check mark, and on tap only calls onclickTake.
                if ("takePhoto".equals(ShowPictureModel.getPath())) {
                    iv_is_check.setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.select_phone_takephone).placeholder(R.mipmap.select_phone_defailt).into(image);
                } else {
                    // The check mark is made visible again because this recycled view may
                    // previously have been the camera tile.
                    iv_is_check.setVisibility(View.VISIBLE);
                    iv_is_check.setSelected(photoSelectList.contains(ShowPictureModel));
                    Glide.with(context).load(ShowPictureModel.getPath()).placeholder(R.mipmap.select_phone_defailt).into(image);
                }

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            if ("takePhoto".equals(ShowPictureModel.getPath())) {
                                if (listener != null) {
                                    listener.onclickTake();
                                }
                            } else {
                                // Same single-replace rule as "photo" mode: selectPhoto fires only
                                // when the choice actually changes.
                                if (!photoSelectList.contains(ShowPictureModel)) {
                                    photoSelectList.clear();
                                    photoSelectList.add(ShowPictureModel);
                                    if (listener != null) {
                                        listener.selectPhoto(ShowPictureModel);
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                    }
                });
            } else if ("selectPhotos".equals(type)) {
                tv_num.setVisibility(View.GONE);
                if ("takePhoto".equals(ShowPictureModel.getPath())) {
                    iv_is_check.setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.select_phone_takephone).placeholder(R.mipmap.select_phone_defailt).into(image);
                } else {
                    iv_is_check.setVisibility(View.VISIBLE);
                    iv_is_check.setSelected(photoSelectList.contains(ShowPictureModel));
                    Glide.with(context).load(ShowPictureModel.getPath()).placeholder(R.mipmap.select_phone_defailt).into(image);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("takePhoto".equals(ShowPictureModel.getPath())) {
                            if (listener != null) {
                                listener.onclickTake();
                            }
                        } else {
                            // Tapping toggles the picture. A checked picture is removed. An
                            // unchecked one is added only while the selection is below maxnum. For
                            // example, with maxnum 3 and three already chosen, a fourth tap shows
                            // the "at most 3 pictures" toast and leaves the list and the listener
                            // untouched.
                            if (photoSelectList.contains(ShowPictureModel)) {
                                photoSelectList.remove(ShowPictureModel);
                                if (listener != null) {
                                    // The listener receives the adapter's own list object, so
                                    // later taps change what it holds. Copy it if a snapshot is
                                    // needed.
                                    listener.onclickChange(photoSelectList);
                                }
                                notifyDataSetChanged();
                            } else {
                                if (!photoSelectList.contains(ShowPictureModel)) {
                                    if (photoSelectList.size() >= maxnum) {
                                        Toast.makeText(context, "最多使用" + maxnum + "张图片", Toast.LENGTH_SHORT).show();
                                    } else {
                                        photoSelectList.add(ShowPictureModel);
                                        if (listener != null) {
                                            listener.onclickChange(photoSelectList);
                                        }
                                        notifyDataSetChanged();
                                    }
                                }
                            }


                        }
                    }
                });
            } else if ("uploadPhoto".equals(type)) {
                // Same toggle-with-cap rules as "selectPhotos", but with no camera tile check:
                // every path is treated as a picture.
                tv_num.setVisibility(View.GONE);
                iv_is_check.setSelected(photoSelectList.contains(ShowPictureModel));
                Glide.with(context).load(ShowPictureModel.getPath()).placeholder(R.mipmap.select_phone_defailt).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            if (photoSelectList.contains(ShowPictureModel)) {
                                photoSelectList.remove(ShowPictureModel);
                                if (listener != null) {
                                    listener.onclickChange(photoSelectList);
                                }
                                notifyDataSetChanged();
                            } else {
                                if (!photoSelectList.contains(ShowPictureModel)) {
                                    if (photoSelectList.size() >= maxnum) {
                                        Toast.makeText(context, "最多使用" + maxnum + "张图片", Toast.LENGTH_SHORT).show();
                                    } else {
                                        photoSelectList.add(ShowPictureModel);
                                        if (listener != null) {
                                            listener.onclickChange(photoSelectList);
                                        }
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                    }
                });
            }


        }
    }


    /**
     * The current selection is kept, so pictures that reappear stay checked. newList must be
     * non-null.
     */
    public void refreshDate(List<ShowPictureModel> newList) {
        list.clear();
        list.addAll(newList);
        notifyDataSetChanged();

    }

    /**
     * Nothing here trims check to maxnum. If it holds more, further adds are refused until
     * deselecting brings the count below the cap.
     */
    public void refreshDateCheck(List<ShowPictureModel> newList, List<ShowPictureModel> check) {
        list.clear();
        list.addAll(newList);
        photoSelectList.clear();
        photoSelectList.addAll(check);
        notifyDataSetChanged();
    }

    /**
     * Optional: every call site checks for null, so taps still update the selection without a
     * listener.
     */
    private onListViewItemClickListener listener;

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Single-choice modes report through selectPhoto, multi-select modes through onclickChange,
     * and the camera tile through onclickTake.
     */
    public interface onListViewItemClickListener {
        void onclickChange(List<ShowPictureModel> list);

        void onclickTake();

        void selectPhoto(ShowPictureModel model);
    }

}
