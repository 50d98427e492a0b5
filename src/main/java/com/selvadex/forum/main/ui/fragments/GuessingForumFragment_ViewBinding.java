/*
 * Connects GuessingForumFragment to its layout. The constructor finds the four bound views by id,
 * assigns them to the fragment's fields and attaches click listeners that call the matching
 * handler methods of the four floating buttons. unbind reverses this by clearing the fragment's
 * fields and the listeners, and it can succeed only once.
 */
package com.selvadex.forum.main.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvadex.forum.main.R;
import com.selvadex.forum.main.utils.floatingactionbutton.FloatingActionsMenu;

public class GuessingForumFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private GuessingForumFragment target;

  /**
   * The button views are kept so unbind can detach their listeners.
   */
  private View fabAddNewPost;

  private View fabShowOriginalPost;

  private View fabSearchByUser;

  private View fabExtraFeature;

  @UiThread
  public GuessingForumFragment_ViewBinding(final GuessingForumFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has a different type; the quoted description names
    // the field in that error.
    target.rvGuessingForumPost = Utils.findRequiredViewAsType(source, R.id.rv_guessing_forum_post, "field 'rvGuessingForumPost'", RecyclerView.class);
    target.tvNoForumPostedYet = Utils.findRequiredViewAsType(source, R.id.tv_no_forum_posted_yet, "field 'tvNoForumPostedYet'", TextView.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fabMenu'", FloatingActionsMenu.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fab_add_new_post, "method 'onAddNewPostClicked'");
    fabAddNewPost = view;
    // The debouncing listener filters repeat taps in quick succession, so a double tap opens only
    // one dialog.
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
  @CallSuper
  public void unbind() {
    GuessingForumFragment target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGuessingForumPost = null;
    target.tvNoForumPostedYet = null;
    target.fabMenu = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners drops their references to the fragment so that it is not retained
    // through these views.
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
