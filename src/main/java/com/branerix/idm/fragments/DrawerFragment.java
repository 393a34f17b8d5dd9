/*
 * Builds the app drawer: a ListView of four fixed categories under a header that shows the user
 * photo and name, and a content container that holds a NodeFragment for the open category. A row
 * tap is forwarded to MainIDMActivity.setFragment with the category colour and row position.
 * showCategory and hideCategory swap the NodeFragment in and out and animate the photo between its
 * full and shrunken positions. mCurrentCategory, mPreviousCategory and mNodeFragment are the
 * shared state that these methods and the header colour depend on, and onMAMStart resets them.
 * mCategories is built in onMAMCreateView, so the adapter can only be created after that.
 */
package com.branerix.idm.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.communication.MobileClient;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.model.Category;
import com.branerix.idm.model.Node;
import com.branerix.idm.repository.Repository;
import com.branerix.idm.utils.Utils;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Container fragment for the drawer.
 */
public class DrawerFragment extends MAMFragment implements View.OnClickListener {

    /**
     * Static, so all instances share it; each onMAMCreateView points it at the photo view of the
     * layout it just inflated.
     */
    public static ImageView mUserPhoto;
    private final boolean mShowImage = false;
    private View mHeaderView;
    private ListView mList;
    private Category[] mCategories;
    private NodeFragment mNodeFragment;
    /**
     * Category whose NodeFragment is shown; null while the drawer shows only the category list.
     */
    private Category mCurrentCategory;
    /**
     * Category that was open before the latest switch; null means the drawer was collapsed, which
     * is what triggers the shrink animation and slide-in transition in showCategory.
     */
    private Category mPreviousCategory;
    private DrawerAdapter mDrawerAdapter;
    private ViewGroup mContentParent;
    private TextView mUsernameText;
    private TextView mUsernameHintText;
    /**
     * Read from resources in onMAMStart; it decides which edge the photo is anchored to and which
     * way it moves.
     */
    private boolean mRTL = false;
    private IDMApplication mApplication;
    private SharedPrefIDMManager sharedPrefManager;
    private TextView tvVersionName;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        mApplication = IDMApplication.getInstance();
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(getActivity());
        // The instance is kept across configuration changes, so these fields and the category
        // state outlive the recreated views.
        setRetainInstance(true);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View drawer = inflater.inflate(R.layout.app_drawer, container, false);
        mList = (ListView) drawer.findViewById(R.id.drawer_main_list);
        // Inflated with the list as parent only for layout params; addHeaderView makes it list row
        // 0, while the adapter still sees its own positions from 0.
        mHeaderView = inflater.inflate(R.layout.drawer_header, mList, false);
        mList.addHeaderView(mHeaderView);
        mContentParent = (ViewGroup) drawer.findViewById(R.id.drawer_content);
        mUserPhoto = (ImageView) drawer.findViewById(R.id.drawer_image_user);

        mHeaderView.setOnClickListener(view -> getActivity().finish());

        // Looked up through the list because these views live inside the header view, which
        // ListView also searches.
        mUsernameText = mList.findViewById(R.id.drawer_username);
        mUsernameHintText = mList.findViewById(R.id.drawer_username_hint);

        // The order here is the position that a row click passes to setFragment; each root node
        // gets a one-element children array holding null.
        mCategories = new Category[]{
                new Category(
                        getActivity().getResources().getColor(R.color.soho_xi_azure),
                        new Node(getString(
                                R.string.documents),
                                Node.Icon.CONTENT_RECENT_DOCUMENTS,
                                new Node[]{null}
                        )
                ),
                new Category(getActivity().getResources().getColor(R.color.soho_xi_emerald),
                        new Node(getString(
                                R.string.offline_documents),
                                Node.Icon.CONTENT_OFFLINE_DOCUMENTS,
                                new Node[]{null})),
                new Category(getActivity().getResources().getColor(R.color.soho_xi_amethyst),
                        new Node(getString(R.string.shorcuts),
                                Node.Icon.CONTENT_SHORTCUTS,
                                new Node[]{null})),
                new Category(getActivity().getResources().getColor(R.color.soho_xi_amber),
                        new Node(getString(R.string.search),
                                Node.Icon.CONTENT_SEARCH,
                                new Node[]{null}))
        };

        loadUserPhoto();

        return drawer;
    }

    /**
     * Skips the request when no login data is stored. On success the reply is read with both
     * capitalised and camel-case keys, the first user entry is saved as the current user info, and
     * the header name becomes the first and last name joined by a space.
     */
    private void loadUserProfile() {
        if (sharedPrefManager.getLoginData() != null) {
            Repository.INSTANCE.getDefaultServerAPIResponse(
                    getActivity(),
                    1025,
                    (onSuccess, onFailure, onTokenExpired, onErrorMessage) -> {
                        if (onSuccess != null) {
                            try {
                                JSONObject userJsonResult = new JSONObject(onSuccess);
                                // A present ErrorList array means nothing is updated.
                                if (userJsonResult.optJSONArray("ErrorList") == null) {
                                    JSONArray userListAry;

                                    if (userJsonResult.has("UserList")) {
                                        userListAry = userJsonResult.optJSONArray("UserList");
                                    } else {
                                        userListAry = userJsonResult.optJSONArray("userList");
                                    }
                                    if (userListAry != null) {
                                        JSONObject jsObj = userListAry.optJSONObject(0);
                                        if (jsObj != null) {


                                            sharedPrefManager.setCurrentUserInfo(jsObj.toString());

                                            if (jsObj.has("ContactInfo")) {
                                                JSONObject contactInfo = jsObj.optJSONObject("ContactInfo");
                                                mUsernameText.setText(String.format("%s %s", contactInfo.optString("FirstName"), contactInfo.optString("LastName")));
                                                // Title is written only when it is a JSON string, so
                                                // a JSON null or a number leaves the hint text as it
                                                // was.
                                                if (contactInfo.opt("Title") instanceof String) {
                                                    mUsernameHintText.setText(contactInfo.optString("Title"));
                                                }
                                            } else {
                                                // With neither contact key present, contactInfo is
                                                // null here, and the resulting exception lands in
                                                // the catch below, which leaves the header text
                                                // unchanged.
                                                JSONObject contactInfo = jsObj.optJSONObject("contactInfo");
                                                mUsernameText.setText(String.format("%s %s", contactInfo.optString("firstName"), contactInfo.optString("lastName")));
                                                if (contactInfo.opt("title") instanceof String) {
                                                    mUsernameHintText.setText(contactInfo.optString("title"));
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }
                    }, "", "");
        }
    }

    private void loadUserPhoto() {

        sharedPrefManager.getUserGuidIonApi();

    }


    /**
     * The path is resolved inside the app's private files directory. A decodable file is shown and
     * cached on the MobileClient. An undecodable one falls back to the cached drawable, if there
     * is one. A missing file only logs an error and leaves the photo untouched.
     */
    private void updateAvatarFromFile(String path) {
        MobileClient mClient = Utils.getMobileClient(getActivity());

        File photoFile = getActivity().getFileStreamPath(path);

        if (photoFile.exists()) {

            Drawable profileDrawable = Drawable.createFromPath(photoFile.toString());
            if (profileDrawable == null) {
                if (mClient.getDrawableImage() != null)
                    mUserPhoto.setImageDrawable(mClient.getDrawableImage());
            } else {
                mUserPhoto.setImageDrawable(profileDrawable);
                mClient.setDrawableImage(profileDrawable);
            }
        } else {
            Timber.e("Photo path does not exist");
        }

    }

    @Override
    public void onMAMViewCreated(View view, Bundle savedInstanceState) {
        super.onMAMViewCreated(view, savedInstanceState);
        mDrawerAdapter = new DrawerAdapter(getActivity());
        mList.setAdapter(mDrawerAdapter);
        showHeaderBackground(false);
    }

    /**
     * true shows the header drawable. false picks a flat colour: slate_8 while no NodeFragment
     * exists and slate_7 once one does, so the same call gives different colours before and after
     * showCategory.
     */
    private void showHeaderBackground(boolean show) {
        if (show) {
            mHeaderView.setBackground(getActivity().getResources().getDrawable(R.drawable.background_drawer_header));
        } else if (mNodeFragment == null) {
            mHeaderView.setBackgroundColor(getActivity().getResources().getColor(R.color.soho_xi_slate_8));
        } else {
            mHeaderView.setBackgroundColor(getActivity().getResources().getColor(R.color.soho_xi_slate_7));
        }
    }


    @Override
    public void onMAMStart() {
        super.onMAMStart();
        // Clean up previous dead fragments
        mCurrentCategory = null;
        mPreviousCategory = null;
        mContentParent.removeAllViews();
        getChildFragmentManager().popBackStackImmediate();
        mRTL = getActivity().getResources().getBoolean(R.bool.right_to_left);
    }

    @Override
    public void onMAMStop() {
        super.onMAMStop();
    }

    /**
     * Choosing the open category again closes it through hideCategory. Otherwise a new
     * NodeFragment replaces the old one. Only the first open from a collapsed drawer animates the
     * photo and hides the name; a switch between categories only swaps the content and moves the
     * selection arrow.
     */
    public void showCategory(Category category) {
        if (category != mCurrentCategory) {
            mPreviousCategory = mCurrentCategory;
            mNodeFragment = NodeFragment.getInstance(
                    category.getNode(),
                    category.getColor(),
                    this);
            mCurrentCategory = category;

            mContentParent.setVisibility(View.VISIBLE);

            if (mPreviousCategory == null) {
                // With the pivot at the bottom edge and on the leading side, that corner stays
                // fixed while the photo scales to 0.8.
                mUserPhoto.setPivotY(mUserPhoto.getHeight());
                if (mRTL) {
                    mUserPhoto.setPivotX(mUserPhoto.getWidth());
                    // Moves the photo halfway toward the right edge: with a header width of 300, a
                    // photo x of 200 and a width of 60, the gap is 40, so it shifts by 20.
                    mUserPhoto.animate()
                            .translationXBy((mHeaderView.getWidth() - (mUserPhoto.getX() + mUserPhoto.getWidth())) / 2f)
                            .scaleX(0.8f)
                            .scaleY(0.8f)
                            .setDuration(getActivity().getResources().getInteger(R.integer.animation_duration))
                            .withEndAction(() -> showHeaderBackground(false));
                } else {
                    mUserPhoto.setPivotX(0);
                    // Moves the photo halfway toward the left edge: x = 40 shifts by -20 to 20.
                    // The end action runs after mNodeFragment is set, so the header turns slate_7.
                    mUserPhoto.animate().translationXBy(-mUserPhoto.getX() / 2)
                            .scaleX(0.8f)
                            .scaleY(0.8f)
                            .setDuration(getActivity().getResources().getInteger(R.integer.animation_duration))
                            .withEndAction(() -> showHeaderBackground(false));

                }
                mUsernameText.setVisibility(View.GONE);
                mUsernameHintText.setVisibility(View.GONE);
                mContentParent.setVisibility(View.VISIBLE);
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The slide-in animation is used only when opening from a collapsed drawer; on a
            // switch, the old category just loses its selected flag.
            if (mPreviousCategory == null) {
                ft.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
            } else {
                mPreviousCategory.setSelected(false);
            }
            ft.replace(R.id.drawer_content, mNodeFragment);
            ft.commit();
            // Runs the replace at once, so the NodeFragment's view is already child 0 of
            // mContentParent, which hideCategory later animates out.
            fragmentManager.executePendingTransactions();

            mCurrentCategory.setSelected(true);
            // Redraws the rows so the selection arrow follows the flags just changed.
            mDrawerAdapter.notifyDataSetChanged();
        } else {
            hideCategory();
        }
    }

    /**
     * Does nothing when no category is open. Otherwise it clears the selection and state, reverses
     * the photo animation and restores the name. It then slides the node view out, removing it and
     * popping the child back stack only when that animation ends.
     */
    public void hideCategory() {
        if (mCurrentCategory != null) {
            mCurrentCategory.setSelected(false);
            mDrawerAdapter.notifyDataSetChanged();
            mCurrentCategory = null;
            mPreviousCategory = null;
            mNodeFragment = null;
            mUserPhoto.setPivotY(mUserPhoto.getHeight());
            if (mRTL) {
                mUserPhoto.setPivotX(mUserPhoto.getWidth());
                // Undoes the open shift: with a header width of 300 and a photo width of 60, the
                // photo now at x = 220 leaves a gap of 20, so it moves back by 20 to 200.
                mUserPhoto.animate()
                        .translationXBy(-(mHeaderView.getWidth() - (mUserPhoto.getX() + mUserPhoto.getWidth())))
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(getActivity().getResources().getInteger(R.integer.animation_duration));

            } else {
                mUserPhoto.setPivotX(0);
                // getX includes the earlier translation, so this reverses it: a photo that started
                // at 40 and moved to 20 on open shifts by +20 back to 40.
                mUserPhoto.animate().translationXBy(mUserPhoto.getX())
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(getActivity().getResources().getInteger(R.integer.animation_duration));
            }

            mUsernameText.setVisibility(View.VISIBLE);
            mUsernameHintText.setVisibility(View.VISIBLE);
            // mNodeFragment was cleared above, so this gives the slate_8 colour of the collapsed
            // drawer.
            showHeaderBackground(false);

            final View nodeList = mContentParent.getChildAt(0);

            // The loaded animator is cast to AnimatorSet, so the resource must have a set at its
            // root.
            AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_out_right);
            animatorSet.setTarget(nodeList);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleanup waits for the animation so the node list stays visible while it
                    // slides out; afterwards the container is made invisible rather than gone.
                    if (mContentParent != null) {
                        mContentParent.removeAllViews();
                        mContentParent.setVisibility(View.INVISIBLE);
                        getChildFragmentManager().popBackStackImmediate();
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Finishes the hosting activity only for the view with the app name id; any other view passed
     * here is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.drawer_idm_app_name) {
            getActivity().finish();
        }
    }

    /**
     * Closes the drawer only when an activity is attached and it is a MainIDMActivity; otherwise
     * nothing happens.
     */
    private void navigateUserDetailsFragment() {
        if (getActivity() != null) {
            if (getActivity() instanceof MainIDMActivity) {
                ((MainIDMActivity) getActivity()).closeDrawer();
            }
        }
    }

    /**
     * Backed directly by mCategories, so selection flags changed on those objects show up after
     * notifyDataSetChanged.
     */
    private class DrawerAdapter extends ArrayAdapter<Category> {
        public DrawerAdapter(Context context) {
            super(context, R.layout.drawer_category, mCategories);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_category, parent, false);
                viewHolder = new CategoryViewHolder(convertView, getContext());
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CategoryViewHolder) convertView.getTag();
            }

            final Category category = mCategories[position];
            viewHolder.setCategory(category);
            // Reset on every bind because a recycled row may now hold a different position; the
            // cast requires MainIDMActivity as the host.
            convertView.setOnClickListener((layout) -> ((MainIDMActivity) getActivity()).setFragment(category.getColor(), position));


            return convertView;
        }
    }

    protected static class CategoryViewHolder {
        private final View mIconBackground;
        private final ImageView mIcon;
        private final View mSelectedArrow;
        private final TextView mNameText;
        private final Context mContext;

        public CategoryViewHolder(View layout, Context context) {
            mContext = context;
            mIconBackground = layout.findViewById(R.id.drawer_category_icon_background);
            mIcon = (ImageView) layout.findViewById(R.id.drawer_category_icon);
            mSelectedArrow = layout.findViewById(R.id.drawer_category_selected_arrow);
            mNameText = (TextView) layout.findViewById(R.id.drawer_category_text);
        }

        public void setCategory(final Category category) {
            mIconBackground.setBackgroundColor(category.getColor());

            // mutate gives this icon its own state, so the white tint does not spread to other
            // users of the same resource drawable.
            Drawable icon = DrawableCompat.wrap(
                    mContext.getResources().getDrawable(category.getNode().getIconDrawable()).mutate()
            );
            DrawableCompat.setTint(icon, mContext.getResources().getColor(R.color.soho_xi_white));
            mIcon.setImageDrawable(icon);

            mSelectedArrow.setVisibility(category.isSelected() ? View.VISIBLE : View.GONE);

            mNameText.setText(category.getNode().getName());
        }
    }

}
