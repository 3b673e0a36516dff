/*
 * Draws text labels inside circular ball bitmaps that drift around the view, bounce off its edges
 * and reverse when two overlapping balls are closing in. setData must run before the view is
 * measured, since onMeasure reads the balls array to give each ball its radius, start point and
 * scaled bitmap. onDraw then paints every ball with its centred text and moves each one by its
 * speed. It schedules the next frame with postInvalidateDelayed, so the animation continues frame
 * after frame.
 */
package com.tm.treasure.city.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.tm.common.util.DisplayUtils;
import com.tm.treasure.R;

import java.util.ArrayList;
import java.util.Random;

public class BallView extends View {

    private Random random = new Random();
    private int minSpeed = 1;
    private int maxSpeed = 10;
    private TextPaint textPaint;
    private Paint ballPaint;
    public Ball[] balls;// 小球数组

    /**
     * Set to the size passed to setData; it bounds the loops in onDraw and handleCollisions.
     */
    private int count = 10;
    private int viewWidth;
    private int viewHeight;
    /**
     * Radii in pixels, filled in by onMeasure from 60dp and 40dp.
     */
    private int maxRadius;
    private int minRadius;

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#734b09"));
        textPaint.setTextSize(DisplayUtils.sp2px(13.0F));
    }

    /**
     * Builds one ball per string. A new ball has no bitmap, radius or position until onMeasure
     * sets them.
     */
    public void setData(ArrayList<String> text) {
        this.count = text.size();
        this.balls = new Ball[count];
        for (int i = 0; i < count; i++) {
            balls[i] = new Ball();

            // nextInt(10) gives 0..9, so after adding 5 and dividing by 10 each axis speed lies
            // between 0.5 and 1.4 pixels per frame; for example, a draw of 7 becomes 1.2.
            float ax = random.nextInt(maxSpeed - minSpeed + 1) + 5;
            ax = ax / 10;
            float ay = random.nextInt(maxSpeed - minSpeed + 1) + 5;
            ay = ay / 10;
            balls[i].paint = ballPaint;
            balls[i].textPaint = textPaint;
            balls[i].text = text.get(i);
            // 随机方向
            balls[i].speedX = random.nextBoolean() ? ax : -ax;
            balls[i].speedY = random.nextBoolean() ? ay : -ay;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // 随机生成半径和初始化起点x,y
        maxRadius = DisplayUtils.dp2px(60);
        minRadius = DisplayUtils.dp2px(40);
        // Radii fall between 40dp and 60dp. Centres are placed in [radius, size), which needs the
        // view to be wider and taller than the radius, or nextInt gets a non-positive bound. A ball
        // is placed once; later measure passes leave it where it is.
        for (int i = 0; i < balls.length; i++) {
            if (balls[i].bitmap != null) continue;
            // The bound maxRadius + 1 - minRadius makes both ends reachable; for example, with 120
            // and 80 px the radius falls in 80..120.
            balls[i].radius = random.nextInt(maxRadius + 1 - minRadius) + minRadius;
            balls[i].x = random.nextInt(viewWidth - balls[i].radius) + balls[i].radius;
            balls[i].y = random.nextInt(viewHeight - balls[i].radius) + balls[i].radius;

            Matrix matrix = new Matrix();// 矩阵对象
            // The shared ball_bg bitmap is scaled on each axis to exactly the ball's diameter. A
            // radius of 50 px gives scales of 100 divided by the source width and by the source
            // height.
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ball_bg)).getBitmap();
            float diameterX = balls[i].radius * 2;
            float bitmapWidth = bitmap.getWidth();
            float scaleX = diameterX / bitmapWidth;
            float diameterY = balls[i].radius * 2;
            float bitmapHeight = bitmap.getHeight();
            float scaleY = diameterY / bitmapHeight;
            matrix.postScale(scaleX, scaleY);// 放大或缩小bitmap
            balls[i].bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            Ball ball = balls[i];
            // getLeft and getTop give the bitmap's top-left corner because the bitmap is exactly
            // twice the radius wide and tall.
            canvas.drawBitmap(ball.bitmap, ball.getLeft(), ball.getTop(), ball.paint);
            // Text wraps to the diameter minus 20dp and is centred per line; the translate then
            // centres the whole block on the ball's centre.
            StaticLayout layout = new StaticLayout(ball.text, ball.textPaint, ball.radius * 2 - DisplayUtils.dp2px(20), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            canvas.save();
            canvas.translate(ball.x - layout.getWidth() / 2, ball.y - layout.getHeight() / 2);
            layout.draw(canvas);
            canvas.restore();
        }
        // Positions change only after every ball is drawn, so each frame shows one consistent set
        // of positions.
        for (int i = 0; i < count; i++) {
            Ball ball = balls[i];
            // The else-if chain reverses at most one axis per ball per frame. Each test also
            // checks the speed's sign, so a ball already heading back is not flipped again while
            // still past the edge. The move below uses the possibly reversed speed, so the ball
            // leaves the edge in this same frame.
            float speedX = ball.speedX;
            float speedY = ball.speedY;
            // 边界条件检测
            if (ball.getLeft() <= 0 && speedX < 0) {
                ball.speedX = -ball.speedX;// 向x轴负向移动的小球与左边界碰撞，改为x轴正向运动
            } else if (ball.getTop() <= 0 && speedY < 0) {
                ball.speedY = -ball.speedY;// 向y轴负向移动的小球与上边界碰撞，改为y轴正向运动
            } else if ((int) (ball.x + ball.radius) >= viewWidth
                    && speedX > 0) {
                ball.speedX = -ball.speedX;// 向x轴正向移动的小球与右边界碰撞，改为x轴负向运动
            } else if ((int) (ball.y + ball.radius) >= viewHeight
                    && speedY > 0) {
                ball.speedY = -ball.speedY;// 向y轴正向移动的小球与下边界碰撞，改为y轴负向运动
            }

            // 小球与小球的碰撞检测，做简化
            handleCollisions(ball, i);

            // 生成小球移动后的新坐标
            ball.x += ball.speedX;
            ball.y += ball.speedY;
        }
        // Elapsed milliseconds spent drawing and moving this frame.
        int useTime = (int) (System.currentTimeMillis() - currentTime);
        // 一帧的刷新时间
        int delayTime = 16;
        // The wait aims at a 16 ms frame minus the work time; a 5 ms frame waits 11 ms. Math.abs
        // turns an overrun such as 20 ms into a 4 ms wait instead of a negative one.
        postInvalidateDelayed(Math.abs(delayTime - useTime));
    }

    /**
     * 碰撞检测
     *
     * @param ball1 当前检测的小球
     * @param index 当前小球在数组中的序号
     */
    private void handleCollisions(Ball ball1, int index) {
        float x1 = ball1.x;
        float y1 = ball1.y;
        int radius1 = ball1.radius;
        // 只与序号更小的小球比较，每对小球只检测一次
        for (int i = 0; i < count && i != index; i++) {
            // For ball 3, for instance, this visits balls 0, 1 and 2.
            Ball ball2 = balls[i];
            float x2 = ball2.x;
            float y2 = ball2.y;
            int radius2 = ball2.radius;

            // 圆心距离不大于两球半径之和且两球相向运动时视为碰撞
            double distance = Math.sqrt(Math.pow(Math.abs(x1 - x2), 2) + Math.pow(Math.abs(y1 - y2), 2));
            // The dot product of the position difference and the relative velocity is negative
            // only while the balls approach each other. Overlapping balls that are already
            // separating are therefore not flipped back together.
            boolean isCollision = distance <= radius1 + radius2
                    && (x1 - x2) * (ball1.speedX - ball2.speedX) + (y1 - y2) * (ball1.speedY - ball2.speedY) < 0;

            // 碰撞改变运动方向
            if (isCollision) {
                // Each ball reverses both components of its own speed, so the speed magnitudes are
                // unchanged and the pair retraces its paths.
                ball1.speedX = -ball1.speedX;
                ball1.speedY = -ball1.speedY;
                ball2.speedX = -ball2.speedX;
                ball2.speedY = -ball2.speedY;
            }
        }
    }

    /**
     * Per-ball state. paint and textPaint refer to the view's shared instances, so changing their
     * style affects every ball.
     */
    final class Ball {
        Bitmap bitmap;// 图片
        int radius;// 半径
        Paint paint;
        TextPaint textPaint;
        String text;
        float x;// x轴坐标
        float y;// y轴坐标
        float speedX; // x轴每次移动量
        float speedY; // y轴每次移动量

        /**
         * Truncated to int; used for the left-edge test and for placing the bitmap.
         */
        final int getLeft() {
            return (int) (x - radius);
        }

        final int getTop() {
            return (int) (y - radius);
        }
    }
}
