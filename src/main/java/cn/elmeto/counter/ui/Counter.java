/*
 * A layout that inflates a count text and a subtext over a white circle drawn in onDraw, and is
 * kept square using the height spec. playEntryAnimation scales the view in from zero with an
 * overshoot over 600 ms. EntryAnimationListener then starts CountAnimator, which counts the text
 * up to targetCount. The package-private fields are shared with those two helpers. Text sizes
 * follow the view's height.
 */
package cn.elmeto.counter.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elmeto.counter.R;
import cn.elmeto.util.DisplayUtils;

public class Counter extends RelativeLayout {

  /**
   * CountAnimator reads this on every frame, so a change made while counting takes effect on the
   * next frame.
   */
  int targetCount;

  TextView countText;
  TextView subtextView;

  /**
   * Stays at 0 until counting starts. onSizeChanged uses it to decide whether to show 0 or the
   * full count.
   */
  int animFrame = 0;

  Handler handler = new Handler();

  Runnable countAnimator = new CountAnimator(this);
  private int height;
  private int width;
  private float countTextSize;

  private float subtextSize;

  public Counter(Context context) {
    super(context);
    initViews();
  }

  public Counter(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public Counter(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.view_counter, this);
    countText = (TextView) findViewById(R.id.count);
    subtextView = (TextView) findViewById(R.id.subtext);
    targetCount = 0;
    // A layout skips onDraw unless told otherwise, and onDraw draws the circle.
    setWillNotDraw(false);
  }

  public final void playEntryAnimation() {
    Animation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    anim.setDuration(600);
    anim.setInterpolator(new OvershootInterpolator());
    anim.setAnimationListener(new EntryAnimationListener(this));
    this.startAnimation(anim);

    // The text starts at 0 with the subtext hidden; both change only once the scale animation
    // ends.
    countText.setText("0");
    subtextView.setVisibility(View.GONE);
    animFrame = 0;
  }

  public final void setTargetCount(int count) {
    this.targetCount = count;
  }

  @Override
  @SuppressLint("DrawAllocation")
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The circle fills the smaller side and is centred, using integer halves.
    int diameter = Math.min(width, height);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
    canvas.drawCircle(width / 2, height / 2, diameter / 2, paint);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Use the height spec for both dimensions so the view stays square
    super.onMeasure(heightMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    width = w;
    height = h;

    // The count text is 40% of the height and the subtext 12%, converted to sp because setTextSize
    // takes sp. For example, h 500 gives 200 px, which is 100 sp at a scaledDensity of 2.
    countTextSize = DisplayUtils.pxToSp(getContext(), 0.4f * h);
    subtextSize = DisplayUtils.pxToSp(getContext(), 0.12f * h);

    if (countText != null) {
      countText.setTextSize(countTextSize);
      subtextView.setTextSize(subtextSize);
      // A resize after counting has begun shows the final count at once. The subtext is made
      // visible in either case.
      if (animFrame > 0) {
        countText.setText(String.valueOf(targetCount));
      } else {
        countText.setText(String.valueOf(0));
      }
      subtextView.setVisibility(View.VISIBLE);
    }
  }
}
