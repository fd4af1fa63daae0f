/*
 * Entry screen that asks for privacy consent, then opens LauncherActivity and closes itself.
 */
package com.ps.image.make.activity;

import com.ps.image.make.R;
import com.ps.image.make.base.BaseActivity;
import com.ps.image.make.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final  class StartActivity extends BaseActivity {

    @Override
 protected int getLayoutId(
      ) {
  return R.layout.activity_start;
 }

    @Override
 protected void initView(
      ) {
     // When showPrivacy returns false, LauncherActivity opens at once; otherwise the dialog
     // decides, and declining only closes this screen.
     if(!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener(){
         @Override
         public void onNegtiveClick() {
             finish();
         }

         @Override
         public void onPositiveClick() {
             AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
             finish();
         }
     })){
         AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
         finish();
     }




 }
}
