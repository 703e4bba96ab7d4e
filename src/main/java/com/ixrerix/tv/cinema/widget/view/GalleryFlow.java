/*
 * Draws a Gallery whose children tilt around the Y axis and sink back in depth by their distance
 * from the gallery's centre, with the selected child drawn on top. onSizeChanged records the
 * centre that transformChild measures against. In vertical mode it also builds a 90-degree canvas
 * matrix that onDraw applies, and the key handlers swap the arrow keys so the rotated strip still
 * follows up and down. Held arrow keys are throttled to one move per half animation duration.
 * Orientation should be set before layout, since the centre and matrix are only rebuilt on a size
 * change.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.ixrerix.tv.cinema.utils.LogUtils;

/**
 * 可实现自定义3D效果的GalleryFlow
 * 
 */
public class GalleryFlow extends Gallery {

	private final String TAG = "GalleryFlow";

	public final static int HORIZONTAL = 0;
	public final static int VERTICAL = 1;

	private Camera mCamera;
	/**
	 * Zero turns off the whole 3D transform. Any non-zero value is also the divisor in the depth
	 * formula, so the zero check in getChildStaticTransformation keeps that division from running
	 * with zero.
	 */
	private int mMaxRotationAngle = 0;
	private int mMaxZoom = 0;

	private int mGalleryHorizontalCenter;
	private long mLastKeyEventDownTime;
	/**
	 * Window in milliseconds during which a held, repeating key is swallowed. It is kept at half
	 * of what setAnimationDuration receives, which is 100 for the 200 set in init.
	 */
	private long mHalfAnimationDuration;
	/**
	 * When true, focus is dropped and children are no longer invalidated on each
	 * static-transformation pass.
	 */
	private boolean hidden;
	private int mOrientation = HORIZONTAL;
	/**
	 * Stays the identity matrix in horizontal mode, so the concat in onDraw changes nothing there.
	 */
	private Matrix mCanvasTransformMatrix;
	private boolean enableUpOrDown = false;// 不支持上下事件
	private boolean enableLeftOrRight = false;// 不支持左右事件

	public GalleryFlow(Context context) {
		this(context, null);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setHidden(boolean hide) {
		hidden = hide;
		if (hide) {
			clearFocus();
		} else {
			requestFocus();
		}
	}

	private void init() {
		hidden = false;
		mCamera = new Camera();
		mCanvasTransformMatrix = new Matrix();
		// 启用子view的静态变换，用于和Gallery类似的3D变换
		setStaticTransformationsEnabled(true);
		// 启用getChildDrawingOrder自定义子view的绘制顺序
		setChildrenDrawingOrderEnabled(true);
		// This goes through the overridden setGravity, so the Gallery actually receives
		// CENTER_VERTICAL.
		setGravity(Gravity.CENTER_HORIZONTAL);
		setAnimationDuration(200);
		setFadingEdgeLength(0);
	}

	/**
	 * 设置最大旋转角度
	 * 
	 */
	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	/**
	 * 设置最大进深
	 * 
	 * @param maxZoom
	 *            该值决定了GalleryFlow中选中项与非选中项的大小对比
	 */
	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

	public void setOrientation(int orietation) {
		mOrientation = orietation;
	}

	public void setEnableUpOrDown(boolean enable) {
		enableUpOrDown = enable;
	}

	public void setEnableLeftOrRight(boolean enable) {
		enableLeftOrRight = enable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 竖屏时按onSizeChanged中计算的矩阵旋转画布
		canvas.concat(mCanvasTransformMatrix);
		super.onDraw(canvas);
	}

	@Override
	public void setAnimationDuration(int animationDurationMillis) {
		super.setAnimationDuration(animationDurationMillis);
		mHalfAnimationDuration = animationDurationMillis / 2;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// 选中项目的位置序号
		// setChildrenDrawingOrderEnabled为true的时候,在viewGroup中的dispatchDraw()会
		// mChildrenOrder[i] = getChildDrawingOrder(mChildrenCount, i);
		// 从而改变子节点的绘制顺序
		// 选中放在后面
		int selectedIndex = getSelectedItemPosition()
				- getFirstVisiblePosition();
		// Children from the selected one onward are drawn in reverse order, so the selected child
		// comes last and sits on top. With 5 children and selectedIndex 2 the order is 0, 1, 4, 3,
		// 2. A negative index keeps the natural order.
		if (selectedIndex >= 0 && i >= selectedIndex) {
			return childCount - 1 - i + selectedIndex;
		} else {
			return i;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogUtils.logi(TAG, "onSizeChange w " + w + " h " + h + " oldw " + oldw + " oldh " + oldh + " orientation " + mOrientation);
		// The centre is recorded in both orientations, so rotation is measured from the middle.
		mGalleryHorizontalCenter = getHorizontalCenterOfGallery();
		if (mOrientation == VERTICAL) {
			mCanvasTransformMatrix.reset();
			mCanvasTransformMatrix.preRotate(90);
			// The expression -(h + w) >> 1 shifts the negated sum, so it rounds toward negative
			// infinity. For example, w 200 and h 600 give a pre-translate of (200, -400) ahead of
			// the 90-degree rotation.
			mCanvasTransformMatrix.preTranslate((h - w) >> 1, -(h + w) >> 1);
		}
	}

	// 获取子view水平方向的中心点坐标
	private int getHorizontalCenterOf(View view) {
		return view.getLeft() + (view.getWidth() / 2);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		if (mMaxRotationAngle != 0) {
			transformChild(child, t);
		}
		// From API 16 each child is invalidated on every pass while the view is not hidden.
		// Returning true makes the Gallery apply t in every case.
		if(Build.VERSION.SDK_INT >= 16){
			if(!hidden) {
				// 未隐藏时才刷新子view
				child.invalidate();
			}
		}
		return true;
	}

	@Override
	@Deprecated
	public void setGravity(int gravity) {
		int gallery_gravity = gravity;
		// The two centre gravities are swapped; any other value passes through unchanged.
		if(gravity == Gravity.CENTER_HORIZONTAL) {
			gallery_gravity = Gravity.CENTER_VERTICAL;
		} else if(gravity == Gravity.CENTER_VERTICAL) {
			gallery_gravity = Gravity.CENTER_HORIZONTAL;
		}
		super.setGravity(gallery_gravity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mOrientation == VERTICAL) {
			// In vertical mode, up and down reach the Gallery as left and right so the selection
			// moves, and left and right reach it as up and down. Other keys, and all keys in
			// horizontal mode, go straight to super.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, event);
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, event);
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, event);
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// super always sees the key, but its result is dropped. In vertical mode up and down
		// report handled and all other keys, left and right included, report false. In horizontal
		// mode left and right report enableLeftOrRight.
		super.onKeyUp(keyCode, event);
		if (mOrientation == VERTICAL) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				return true;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return enableLeftOrRight;
			}
		}
		return false;
	}

	// 获取所在Gallery水平方向中心点坐标
	private int getHorizontalCenterOfGallery() {
		return ((this.getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft());
	}

	// 对childView做和Gallery类似的3D变换
	private void transformChild(View child, Transformation t) {
		// Camera state is saved here and restored at the end, so each child starts from the same
		// camera.
		mCamera.save();
		// 获取子View中心点坐标
		int childCenter = getHorizontalCenterOf(child);
		// 得到变换矩阵
		Matrix matrix = t.getMatrix();
		// 取得子view的高和宽
		int imageHeight = child.getHeight();
		int imageWidth = child.getWidth();
		// 清除预先的Transformation
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// 计算旋转角度,由于Y轴只需要做水平旋转,所以只需要计算X轴方向的差值
		int rotationAngle = (int) (mMaxRotationAngle
				* (float) (mGalleryHorizontalCenter - childCenter)
				/ imageWidth);
		// The angle is the child's offset from the centre, in child widths, times the maximum. For
		// example, max 60, centre 500, child centre 650 and width 200 give 60 * -150 / 200 = -45.
		// A child 300 px right of centre would give -90, which is clamped to -60 here.
		if (Math.abs(rotationAngle) > mMaxRotationAngle) {
			if (rotationAngle < 0) {
				rotationAngle = -mMaxRotationAngle;
			} else {
				rotationAngle = mMaxRotationAngle;
			}
		}
		// Called with the clamped angle before the camera moves; it does nothing here, so
		// subclasses can override it per child. Depth then grows from mMaxZoom at the centre to
		// twice mMaxZoom at full tilt. For example, maxZoom 100 at angle -45 of 60 gives 100 * 105
		// / 60 = 175 in integer math.
		updateChildView(child, rotationAngle);
		// 计算Z轴方向的进深
		mCamera.translate(0, 0, mMaxZoom
				* (mMaxRotationAngle + Math.abs(rotationAngle))
				/ mMaxRotationAngle);
		// 绕y轴旋转
		mCamera.rotateY(rotationAngle);
		// 得到变换矩阵
		mCamera.getMatrix(matrix);
		// 将中心点移动到imageView的中心而非照相机的坐标系中心
		matrix.preTranslate(-imageWidth >> 1, -imageHeight >> 1);
		// Together with the pre-translate above, this makes the rotation pivot on the child's own
		// centre rather than its top-left corner.
		matrix.postTranslate(imageWidth >> 1, imageHeight >> 1);
		mCamera.restore();
	}

	public void updateChildView(View child, int rotationAngle) {

	}

	// 拦截掉过快的重复按键操作
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// The window is measured from the last held repeat that was let through. That time starts
		// at 0, so the first repeat passes. With a 200 ms animation, a repeat 60 ms after it falls
		// inside the 100 ms window.
		final boolean isInBind = (System.currentTimeMillis() - mLastKeyEventDownTime) <= mHalfAnimationDuration;
		final boolean isHoldedKey = (event.getRepeatCount() > 0 && event
				.getAction() == KeyEvent.ACTION_DOWN);
		if (isHoldedKey && isInBind) {
			final int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Up and down repeats inside the window never reach super. They are consumed when
				// vertical and otherwise reported as enableUpOrDown.
				if (mOrientation == VERTICAL) {
					//竖屏情况下
					return true;
				} else {
					return enableUpOrDown;
				}
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Left and right repeats still reach super here; only the return value comes from
				// enableLeftOrRight.
				super.dispatchKeyEvent(event);
				return enableLeftOrRight;
			}
		} else if (isHoldedKey && !isInBind) {
			// Only a held repeat outside the window resets the timer; first presses and key-ups
			// leave it alone.
			mLastKeyEventDownTime = System.currentTimeMillis();
		}
		return super.dispatchKeyEvent(event);
	}
}
