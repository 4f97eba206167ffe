/*
 * Animates a point icon by stepping through one of three frame sequences and drawing the current
 * frame scaled to the application's point width. startRotate starts a worker thread that advances
 * index under the view's lock and asks for a redraw; onDraw reads type and index under that same
 * lock to pick and draw a frame. The thread keeps running only while ifRotate is set and the
 * thread field still points at it, so stopRotate and detaching end it by clearing the field. The
 * setType methods switch sequences and restart at frame 0.
 */
package com.solmeria.watu.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;

/**
 * View that cycles through a frame sequence chosen by type, redrawing from a background thread
 * every 90 ms while ifRotate is true and the view is not detached from its window.
 */
public class AnimImageView extends ImageView implements Runnable {

	Resources resources;
	/**
	 * Holds the latest scaled frame; every onDraw replaces it.
	 */
	private Bitmap panpic;
	/**
	 * Only stopRotate clears this flag; detaching keeps it so that reattaching can resume.
	 */
	private boolean ifRotate = false;
	// 当前帧索引
	private int index = 0;

	private final int TYPE_NORMAL = 1;
	private final int TYPE_STOP = 2;
	private final int TYPE_DEL = 3;
	private final int TYPE_QUESTION = 4;
	private int type;

	/**
	 * The sequences differ in length (30, 7 and 30 frames), so index is only valid for the type it
	 * was advanced under.
	 */
	private int[] drawable_normal = {
			R.drawable.point_normal_roll_0001,
			R.drawable.point_normal_roll_0002,
			R.drawable.point_normal_roll_0003,
			R.drawable.point_normal_roll_0004,
			R.drawable.point_normal_roll_0005,
			R.drawable.point_normal_roll_0006,
			R.drawable.point_normal_roll_0007,
			R.drawable.point_normal_roll_0008,
			R.drawable.point_normal_roll_0009,
			R.drawable.point_normal_roll_0010,
			R.drawable.point_normal_roll_0011,
			R.drawable.point_normal_roll_0012,
			R.drawable.point_normal_roll_0013,
			R.drawable.point_normal_roll_0014,
			R.drawable.point_normal_roll_0015,
			R.drawable.point_normal_roll_0016,
			R.drawable.point_normal_roll_0017,
			R.drawable.point_normal_roll_0018,
			R.drawable.point_normal_roll_0019,
			R.drawable.point_normal_roll_0020,
			R.drawable.point_normal_roll_0021,
			R.drawable.point_normal_roll_0022,
			R.drawable.point_normal_roll_0023,
			R.drawable.point_normal_roll_0024,
			R.drawable.point_normal_roll_0025,
			R.drawable.point_normal_roll_0026,
			R.drawable.point_normal_roll_0027,
			R.drawable.point_normal_roll_0028,
			R.drawable.point_normal_roll_0029,
			R.drawable.point_normal_roll_0030
	};

	private int[] drawable_del = {
			R.drawable.point_delete_0001,
			R.drawable.point_delete_0002,
			R.drawable.point_delete_0003,
			R.drawable.point_delete_0004,
			R.drawable.point_delete_0005,
			R.drawable.point_delete_0006,
			R.drawable.point_delete_0007
	};
	private int[] drawable_question = {
			R.drawable.point_question_roll_0001,
			R.drawable.point_question_roll_0002,
			R.drawable.point_question_roll_0003,
			R.drawable.point_question_roll_0004,
			R.drawable.point_question_roll_0005,
			R.drawable.point_question_roll_0006,
			R.drawable.point_question_roll_0007,
			R.drawable.point_question_roll_0008,
			R.drawable.point_question_roll_0009,
			R.drawable.point_question_roll_0010,
			R.drawable.point_question_roll_0011,
			R.drawable.point_question_roll_0012,
			R.drawable.point_question_roll_0013,
			R.drawable.point_question_roll_0014,
			R.drawable.point_question_roll_0015,
			R.drawable.point_question_roll_0016,
			R.drawable.point_question_roll_0017,
			R.drawable.point_question_roll_0018,
			R.drawable.point_question_roll_0019,
			R.drawable.point_question_roll_0020,
			R.drawable.point_question_roll_0021,
			R.drawable.point_question_roll_0022,
			R.drawable.point_question_roll_0023,
			R.drawable.point_question_roll_0024,
			R.drawable.point_question_roll_0025,
			R.drawable.point_question_roll_0026,
			R.drawable.point_question_roll_0027,
			R.drawable.point_question_roll_0028,
			R.drawable.point_question_roll_0029,
			R.drawable.point_question_roll_0030
	};


	/**
	 * The field is volatile because the UI thread writes it and the worker reads it in its loop
	 * condition. Setting it to another thread or to null makes the running worker leave its loop.
	 */
	volatile Thread thread;
	public AnimImageView(Context context) {
		super(context);
		resources = context.getResources();
		type = TYPE_NORMAL;
		index = 0;

		// 局部线程，字段保持为空，startRotate 时再新建线程
		Thread thread = new Thread(this);
		thread.start();
	}

	public AnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = context.getResources();
		type = TYPE_NORMAL;
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// This method holds the same lock as run's frame step and the setType methods, so type and
		// index are read as a matching pair. Each case loads the resource, scales it, then draws
		// it at the view's origin.
		switch(type) {
			case TYPE_NORMAL:
				BitmapDrawable bmpDraw_normal = (BitmapDrawable)resources.getDrawable(drawable_normal[index]);
				panpic = bmpDraw_normal.getBitmap();
				panpic = getBitmap(panpic);
				canvas.drawBitmap(panpic, 0, 0,
						null);
				break;
			case TYPE_DEL:
				BitmapDrawable bmpDraw_del = (BitmapDrawable)resources.getDrawable(drawable_del[index]);
				panpic = bmpDraw_del.getBitmap();
				panpic = getBitmap(panpic);
				canvas.drawBitmap(panpic, 0, 0,
						null);
				break;
			case TYPE_QUESTION:
				BitmapDrawable bmpDraw_question = (BitmapDrawable)resources.getDrawable(drawable_question[index]);
				panpic = bmpDraw_question.getBitmap();
				panpic = getBitmap(panpic);
				canvas.drawBitmap(panpic, 0, 0,
						null);
				break;
		}

	}


	public void run() {

		try {
			// A worker whose thread no longer equals the field exits after its current sleep, even
			// if ifRotate is true again. This stops an old and a new worker from both advancing
			// frames.
			while (ifRotate && thread == Thread.currentThread()) {
				if (ifRotate) {
					// Locking on this keeps the increment and the wrap from mixing with a setType
					// call that resets index.
					synchronized (this) {
						switch(type) {
							case TYPE_NORMAL:
								// On the normal sequence, index 29 steps to 30, which equals the
								// length, so it wraps to 0.
								index++;
								if (index >= drawable_normal.length) {
									index = 0;
								}
								break;
							case TYPE_DEL:
								index++;
								if (index >= drawable_del.length) {
									index = 0;
								}
								break;
							case TYPE_QUESTION:
								index++;
								if (index >= drawable_question.length) {
									index = 0;
								}
								break;
						}
					}

					// postInvalidate may be called off the UI thread; onDraw then runs later on
					// the UI thread.
					this.postInvalidate();
					Thread.sleep(90);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始旋转
	 */
	public void startRotate() {
		// Setting the flag before starting the thread matters, because run checks it first and
		// would return at once if it were still false.
		ifRotate = true;

		if (thread == null) {
			// The field is assigned before start() so that the new thread's first comparison with
			// Thread.currentThread() succeeds.
			thread = new Thread(this);
			thread.start();
		}
	}

	public void stopRotate() {
		ifRotate = false;
		// Clearing the field lets the next startRotate create a fresh worker.
		thread = null;
	}

	public void stopRotate(Handler main_page){
		// The rotation thread stops. With this type, index stays fixed and onDraw draws nothing.
		type = TYPE_STOP;
		stopRotate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view detached while rotating turns again once it is attached again.
		if (ifRotate) {
			startRotate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends run's loop; ifRotate is kept for onAttachedToWindow.
		thread = null;
		super.onDetachedFromWindow();
	}

	/**
	 * Resetting index is required because the delete sequence has only 7 frames. Without it,
	 * switching from the normal sequence at frame 20 would read past the end of the delete array.
	 */
	public synchronized void setTypeDel() {
		type = TYPE_DEL;
		index = 0;
	}

	public synchronized void setTypeNormal() {
		type = TYPE_NORMAL;
		index = 0;
	}

	public synchronized void setTypeQuestion() {
		type = TYPE_QUESTION;
		index = 0;
	}

	/**
	 * Scales the frame to a square whose side is the point width. For example, a 60×40 bitmap with
	 * a point width of 30 gets scales of 0.5 and 0.75 and comes out as 30×30, with filtering on.
	 */
	private Bitmap getBitmap(Bitmap bitMap){
		// 获得图片的宽高
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// 设置想要的大小
		int newWidth = (int) MyApplication.getPointWidth();
		// Both target dimensions use the point width, so non-square frames are stretched to a
		// square.
		int newHeight = (int) MyApplication.getPointWidth();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);


	}

}
