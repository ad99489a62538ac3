/*
 * Lets a platform preference screen use the AppCompat support action bar and toolbar by routing
 * content views, menus, title changes and lifecycle events through one AppCompatDelegate.
 * Subclasses that override these methods must still call them, so the delegate sees every
 * lifecycle step.
 */
package com.dorlelio.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
  /**
   * Created on first use by getDelegate. It is public, so it can be read or replaced from outside,
   * but every override here reaches it through getDelegate.
   */
  public AppCompatDelegate delegate;

  public final AppCompatDelegate getDelegate() {
    if (this.delegate == null) {
      // The null callback means the delegate is given no AppCompat callback, and the activity
      // itself is its host.
      this.delegate = AppCompatDelegate.create(this, null);
    }

    return this.delegate;
  }

  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params) {
    this.getDelegate().addContentView(view, params);
  }

  @Override
  public MenuInflater getMenuInflater() {
    return this.getDelegate().getMenuInflater();
  }

  public ActionBar getSupportActionBar() {
    return this.getDelegate().getSupportActionBar();
  }

  @Override
  public void invalidateOptionsMenu() {
    this.getDelegate().invalidateOptionsMenu();
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    this.getDelegate().onConfigurationChanged(configuration);
  }

  @Override
  public void onCreate(Bundle bundle) {
    // The view factory must be installed before super.onCreate inflates anything, or widgets come
    // out as plain platform views. The delegate's own onCreate also runs before the platform's.
    this.getDelegate().installViewFactory();
    this.getDelegate().onCreate(bundle);
    super.onCreate(bundle);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.getDelegate().onDestroy();
  }

  @Override
  public void onPostCreate(Bundle bundle) {
    super.onPostCreate(bundle);
    this.getDelegate().onPostCreate(bundle);
  }

  @Override
  public void onPostResume() {
    super.onPostResume();
    this.getDelegate().onPostResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    this.getDelegate().onStop();
  }

  @Override
  public void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    // Keeps the support action bar's title in step with the activity title.
    this.getDelegate().setTitle(title);
  }

  @Override
  public void setContentView(@LayoutRes int layoutResId) {
    // Content goes through the delegate so it sits under the AppCompat decor that holds the
    // support action bar.
    this.getDelegate().setContentView(layoutResId);
  }

  @Override
  public void setContentView(View view) {
    this.getDelegate().setContentView(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    this.getDelegate().setContentView(view, params);
  }

  public void setSupportActionBar(@Nullable Toolbar toolbar) {
    this.getDelegate().setSupportActionBar(toolbar);
  }
}
