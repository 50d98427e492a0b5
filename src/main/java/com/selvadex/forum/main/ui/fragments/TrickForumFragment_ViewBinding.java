/*
 * Connects TrickForumFragment to its inflated layout. The constructor looks up four required views
 * by id, assigns them to the fragment's fields, and attaches click listeners on four FAB ids that
 * call the fragment's matching handlers. unbind reverses this: it nulls the fragment's view
 * fields, removes each listener and drops the target. A second unbind finds the target already
 * null and throws.
 */
package com.selvadex.forum.main.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvadex.forum.main.R;
import com.selvadex.forum.main.utils.floatingactionbutton.FloatingActionsMenu;

public class TrickForumFragment_ViewBinding implements Unbinder {
  private TrickForumFragment target;

  /**
   * The four clickable views are kept so unbind can remove their listeners.
   */
  private View fabAddNewPost;

  private View fabShowOriginalPost;

  private View fabSearchByUser;

  private View fabExtraFeature;

  public TrickForumFragment_ViewBinding(final TrickForumFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not in source or the view is not of the given class; the quoted text
    // names the field in that error.
    target.rvTrickForumPost = Utils.findRequiredViewAsType(source, R.id.rv_trick_forum_post, "field 'rvTrickForumPost'", RecyclerView.class);
    target.tvNoForumPostedYet = Utils.findRequiredViewAsType(source, R.id.tv_no_forum_posted_yet, "field 'tvNoForumPostedYet'", TextView.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fabMenu'", FloatingActionsMenu.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fab_add_new_post, "method 'onAddNewPostClicked'");
    fabAddNewPost = view;
    // A DebouncingOnClickListener ignores further clicks that arrive in quick succession, so one
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewPostClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_show_original_post, "method 'onShowOriginalPostClicked'");
    fabShowOriginalPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowOriginalPostClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_search_by_user, "method 'onSearchByUserClicked'");
    fabSearchByUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchByUserClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_extra_feature, "method 'onExtraFeatureClick'");
    fabExtraFeature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExtraFeatureClick();
      }
    });
  }

  @Override
  public void unbind() {
    TrickForumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.rvTrickForumPost = null;
    target.tvNoForumPostedYet = null;
    target.fabMenu = null;
    target.swipeRefreshLayout = null;

    fabAddNewPost.setOnClickListener(null);
    fabAddNewPost = null;
    fabShowOriginalPost.setOnClickListener(null);
    fabShowOriginalPost = null;
    fabSearchByUser.setOnClickListener(null);
    fabSearchByUser = null;
    fabExtraFeature.setOnClickListener(null);
    fabExtraFeature = null;
  }
}
