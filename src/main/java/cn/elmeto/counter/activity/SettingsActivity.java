package cn.elmeto.counter.activity;

/**
 * Has no code of its own and adds nothing to BaseActivity.
 */
public class SettingsActivity extends BaseActivity {

}
