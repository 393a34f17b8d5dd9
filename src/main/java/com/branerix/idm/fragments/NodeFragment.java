/*
 * Shows one node inside the drawer: its name and a back arrow tinted with the category colour, a
 * colour separator, and a RecyclerView of its children. DrawerFragment.showCategory creates it
 * with getInstance. The back arrow calls the parent's hideCategory, and a tap on a child row
 * passes the colour and row position to MainIDMActivity.setFragment. onMAMViewCreated applies the
 * node and colour through setNode once the views exist, so setNode must not run before
 * onMAMCreateView.
 */
package com.branerix.idm.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branerix.idm.R;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.model.Node;
import com.microsoft.intune.mam.client.app.MAMFragment;

/**
 * Container fragment for a {@link Node node}, a name, and a list of children {@link Node nodes}.
 */
public class NodeFragment extends MAMFragment {

    private Node mNode;
    private int mColor;

    private ImageView mBackArrow;
    private TextView mNodeTitle;
    private View mSeparator;
    private RecyclerView mNodesList;

    /**
     * Restored from getParentFragment in onMAMCreate, so this fragment must be added through
     * DrawerFragment's child fragment manager.
     */
    private DrawerFragment mParentFragment;

    /**
     * The node and colour are also kept in the arguments, and the parent is the fragment that
     * holds this one, so a fragment the system recreates gets them back in onMAMCreate.
     */
    public static NodeFragment getInstance(Node node, int color, DrawerFragment parent) {
        NodeFragment nodeFrag = new NodeFragment();
        nodeFrag.mNode = node;
        nodeFrag.mColor = color;
        nodeFrag.mParentFragment = parent;
        Bundle args = new Bundle();
        args.putSerializable("node", node);
        args.putInt("color", color);
        nodeFrag.setArguments(args);
        // Retained like its parent, so it keeps its fields across configuration changes.
        nodeFrag.setRetainInstance(true);
        return nodeFrag;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // The arguments overwrite the fields set in getInstance; on a fresh instance both hold the
        // same values.
        mNode = (Node) getArguments().getSerializable("node");
        mColor = getArguments().getInt("color");
        // The cast throws if the parent is not a DrawerFragment.
        mParentFragment = (DrawerFragment) getParentFragment();
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_drawer_node_list, container, false);
        mBackArrow = (ImageView) view.findViewById(R.id.app_drawer_back);
        mNodeTitle = (TextView) view.findViewById(R.id.app_drawer_title);
        mSeparator = view.findViewById(R.id.app_drawer_color_separator);
        mNodesList = (RecyclerView) view.findViewById(R.id.app_drawer_nodes_list);
        mNodesList.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false));

        SearchView search = (SearchView) view.findViewById(R.id.app_drawer_search);
        // The search button is found by the AppCompat id inside SearchView; mutate keeps the white
        // tint off other drawables from the same resource.
        ImageView searchIcon = (ImageView) search.findViewById(androidx.appcompat.R.id.search_button);

        Drawable unwrappedSearchDrawable = searchIcon.getDrawable();
        Drawable wrappedSearchDrawable = DrawableCompat.wrap(unwrappedSearchDrawable.mutate());
        DrawableCompat.setTint(wrappedSearchDrawable, container.getContext().getResources().getColor(R.color.soho_xi_white));
        searchIcon.setImageDrawable(wrappedSearchDrawable);

        return view;
    }

    @Override
    public void onMAMViewCreated(View view, Bundle savedInstanceState) {
        super.onMAMViewCreated(view, savedInstanceState);
        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mParentFragment.hideCategory();
            }
        });
        // The views are bound by now, which setNode needs.
        setNode(mNode, mColor);
    }

    /**
     * Rebinds every view to the given node and colour: the arrow, title and separator take the
     * colour, and a new adapter makes the list rebind all rows.
     */
    public void setNode(Node node, int color) {
        mNode = node;
        mColor = color;

        Drawable unwrappedArrowDrawable = mBackArrow.getDrawable();
        Drawable wrappedArrowDrawable = DrawableCompat.wrap(unwrappedArrowDrawable.mutate());
        DrawableCompat.setTint(wrappedArrowDrawable, mColor);
        mBackArrow.setImageDrawable(wrappedArrowDrawable);

        mNodeTitle.setText(mNode.getName());
        mNodeTitle.setTextColor(mColor);

        mSeparator.setBackgroundColor(mColor);

        mNodesList.setAdapter(new NodeRecyclerAdapter());
    }

    /**
     * Only stores the colour; the views keep the old one until the next setNode.
     */
    public void setColor(int color){
        mColor = color;
    }

    private class NodeRecyclerAdapter extends RecyclerView.Adapter<NodeViewHolder> {

        @Override
        public NodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NodeViewHolder vh =  new NodeViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.app_drawer_node, parent, false));

            return vh;
        }

        @Override
        public void onBindViewHolder(NodeViewHolder holder, final int position) {
            // Rows map one-to-one to mNode's children array.
            holder.setNode(mNode.getChildren()[position], mColor);
            // The click passes the node's colour and the bound row position; the cast needs
            // MainIDMActivity as the host.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainIDMActivity) getActivity()).setFragment(mColor, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A node with a null children array shows an empty list.
            return mNode.getChildren() != null ? mNode.getChildren().length : 0;
        }
    }

    public static class NodeViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;
        private TextView mNameText;
        private CheckBox mFavoriteCheckBox;
        private ImageView mArrow;

        public NodeViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.drawer_node_icon);
            mNameText = (TextView) itemView.findViewById(R.id.drawer_node_text);
            mFavoriteCheckBox = (CheckBox) itemView.findViewById(R.id.drawer_node_favorite);
            Context context = itemView.getContext();
            // Order matters: a StateListDrawable picks the first matching state, and the empty
            // state set matches everything, so the checked star must be added first.
            StateListDrawable checkboxDrawableStates = new StateListDrawable();
            Drawable starFilled = context.getResources().getDrawable(R.drawable.favorite_star_filled).mutate();
            starFilled = DrawableCompat.wrap(starFilled);
            DrawableCompat.setTint(starFilled, context.getResources().getColor(R.color.soho_xi_amber));
            Drawable starUnchecked = context.getResources().getDrawable(R.drawable.favorite_star_unchecked).mutate();
            starUnchecked = DrawableCompat.wrap(starUnchecked);
            DrawableCompat.setTint(starUnchecked, context.getResources().getColor(R.color.soho_xi_slate_7));
            checkboxDrawableStates.addState(new int[]{android.R.attr.state_checked}, starFilled);
            checkboxDrawableStates.addState(new int[]{}, starUnchecked);
            mFavoriteCheckBox.setButtonDrawable(checkboxDrawableStates);
            mArrow = (ImageView) itemView.findViewById(R.id.drawer_node_arrow);
        }

        /**
         * Leaf nodes, whose children array is null or empty, show the favourite star; nodes with
         * children show an arrow instead, and the two are never visible together.
         */
        public void setNode(Node node, int color){
            mIcon.setBackgroundColor(color);

            Context context = itemView.getContext();

            Drawable icon = DrawableCompat.wrap(
                    context.getResources().getDrawable(node.getIconDrawable()).mutate()
            );
            DrawableCompat.setTint(icon, context.getResources().getColor(R.color.soho_xi_white));
            mIcon.setImageDrawable(icon);

            mNameText.setText(node.getName());

            if(node.getChildren() == null || node.getChildren().length <= 0) {
                mFavoriteCheckBox.setVisibility(View.VISIBLE);
                mArrow.setVisibility(View.GONE);
            } else {
                mArrow.setVisibility(View.VISIBLE);
                mFavoriteCheckBox.setVisibility(View.GONE);
            }
        }
    }
}
