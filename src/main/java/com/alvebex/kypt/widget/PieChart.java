/*
 * Draws an interactive pie chart whose slices, sized in degrees, can be spun by dragging or
 * flinging, and whose slice under a fixed pointer angle counts as selected. The float array angle
 * holds each slice's start angle, with angle[0] acting as the rotation of the whole pie. Every
 * animation and gesture changes angle[0], and the drawing routines rebuild the later entries from
 * it. The int paintType picks what onDraw does: gestures and the public start methods set it,
 * while the entry, rotation and button animations step once per frame and post another redraw
 * until their state reaches 2, after which onDraw returns to idle and notifies listeners. Drag
 * gestures pass their angle deltas to onDraw through a queue, and a small ring of recent touch
 * samples supplies the fling speed.
 */
package com.alvebex.kypt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alvebex.kypt.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class PieChart extends View implements GestureDetector.OnGestureListener{
	/**
	 * Sweeps the pie in from angle[0] over time; at angleStep degrees per millisecond, a step of
	 * 1.0 fills the full 360 degrees in 360 ms.
	 */
	public final class AnimationA extends Animation{//进场动画

		private float angleStep;//每毫秒动画角度
		private long current_time;//当前时间
		private PieChart chart;
		private int hasDataItem;//入场绘制方式
		private long pre_time;//上一个动画点的时间

		public AnimationA(PieChart piechart) {
			super();
			chart = piechart;
			pre_time = 0L;
			current_time = 0;
			hasDataItem = 1;
		}

		/**
		 * The first frame only records the start time and draws nothing. Later frames draw a sweep
		 * of elapsed time times angleStep until it reaches 360, then draw the full pie once and
		 * report state 2 so onDraw can go idle.
		 */
		public final int paint(Canvas canvas)
		{
			if(state == 0)
			{
				pre_time = SystemClock.uptimeMillis();//马上进入动画，设置时间
				state = 1;
				chart.postInvalidate();
			} else
			{
				current_time = SystemClock.uptimeMillis();
				if((current_time - pre_time) * angleStep < 360F)//动画未结束
				{
					float f = (current_time - pre_time) * angleStep;//扇形已扫过的角度
					// With angleStep 1.0, a frame 90 ms after the start draws a 90-degree sweep
					// and posts the next frame.
					PieChart.paint(chart, canvas, f, hasDataItem);
					chart.postInvalidate();
				} else//动画已结束
				{
					PieChart.paint(chart, canvas, 360F, hasDataItem);
					state = 2;//动画结束状态
				}
			}
			return state;
		}

		/**
		 * Restarts the entry sweep with the given step; mode 2 makes the static draw skip its pass
		 * over stored angles and draw every slice scaled to the sweep.
		 */
		public final void invalidate(float f)
		{
			angleStep = f;
			state = 0;//重新开始动画状态
			hasDataItem = 2;
			chart.postInvalidate();
		}
	}
	/**
	 * Pushes the slice under the pointer outward over base milliseconds, to a final distance of
	 * halfWidth times (1 - defaultRadius), the margin left around the pie.
	 */
	public final class AnimationB extends Animation
	{//选择出圈动画

		private long base;//动画时长
		private PieChart chart;
		private long current_time;//当前时间
		private long pre_time;//上一个时间点

		public AnimationB(PieChart piechart)
		{
			super();
			chart = piechart;
			pre_time = 0L;
			base = 0L;
			current_time = 0L;
		}

		public final int paint(Canvas canvas)
		{
			if(state == 0)
			{
				pre_time = SystemClock.uptimeMillis();//设置动画初始时间
				// The first frame draws the pie with no slice moved and only then starts timing.
				PieChart.paint(chart, canvas, 0.0F);//重绘，最后一个参数是选中扇形的外移距离
				state = 1;
				chart.postInvalidate();
			} else
			{
				current_time = SystemClock.uptimeMillis();
				if(current_time - pre_time < base)//动画未结束
				{
					// The offset grows linearly with time: with halfWidth 200 and defaultRadius
					// 0.96 the full offset is 8 px, so at 125 of 250 ms it is 4 px.
					float f = ((float)(current_time - pre_time) * 
							(PieChart.halfWidth(chart) * ((1.0F - PieChart.defaultRadius(chart)))))/(float)base;
					PieChart.paint(chart, canvas, f);
					chart.postInvalidate();
				} else
				//动画已结束
				{
					float f = PieChart.halfWidth(chart) * ((1.0F - PieChart.defaultRadius(chart)));
					PieChart.paint(chart, canvas, f);
					state = 2;//将动画状态置为静态
				}
			}
			return state;
		}

		public final void invalidate()
		{
			base = 250L;//动画使用250毫秒
			state = 0;//动画状态为重新开始
			chart.postInvalidate();//动画开始
		}
	}
	/**
	 * Rotates the pie by adding each frame's displacement increment to angle[0] until remaining,
	 * the total angle still owed, is used up; lastOffset keeps the displacement already applied so
	 * only the difference is added.
	 */
	public final class AnimationC extends Animation{//旋转动画
		private boolean uniform;//标记是否是匀速
		private float speed;//每毫秒转多少角度
		private long duration;//动画时长
		private float acceleration;//加速度
		private long startTime;//开始时间
		private long currentTime;//当前时间
		private PieChart chart;
		private float lastOffset;//上次到达的位移
		private float remaining;//剩余长度

		public AnimationC(PieChart piechart)
		{
			super();
			chart = piechart;
			startTime = 0L;
			currentTime = 0L;
			lastOffset = 0.0F;
			// Defaults to 0.3 degrees per millisecond until one of the invalidate methods sets the
			// speed.
			speed = 0.3F;
			uniform = true;//匀速转动
			duration = 0L;
			acceleration = 0.0F;
			remaining = 0.0F;
		}

		public final int paint(Canvas canvas)
		{
			if(uniform)//匀速
				if(state == 0)//初始状态
				{
//					位移公式 displacement=speed*time
					startTime = SystemClock.uptimeMillis();//开始时间
					state = 1;
					lastOffset = 0.0F;//上次到达的位移
					PieChart.paint(chart, canvas);
					chart.postInvalidate();
				} else//非初始状态
				{
					currentTime = SystemClock.uptimeMillis();//当前时间
					float f = speed * (float)(currentTime - startTime);//当前位移
					float f1 = f - lastOffset;//本帧位移增量
					float f3;
					// A frame whose increment would reach or pass remaining adds exactly what is
					// left instead, so the total turned equals the remaining set by invalidate.
					if(Math.abs(f1) < Math.abs(remaining))
					{
						remaining = remaining - f1;//扣除剩余长度
						float af1[] = chart.angle;
						f3 = af1[0];
						af1[0] = f3 + f1;
						PieChart.paint(chart, canvas);
						chart.postInvalidate();
					} else
					{
						float af[] = chart.angle;//更新整个扇形的起始角度
						f3 = af[0];
						af[0] = f3 + remaining;
						PieChart.paint(chart, canvas);//绘制
						remaining = 0.0F;
						state = 2;
					}
					lastOffset = f;
				}
			else
			//非匀速，有加速度，逻辑和匀速一样
			if(state == 0)
			{
//					位移 displacement=speed*time+0.5*acceleration*time*time
				startTime = SystemClock.uptimeMillis();
				state = 1;
				lastOffset = 0.0F;
				PieChart.paint(chart, canvas);
				chart.postInvalidate();
			} else
			{
				currentTime = SystemClock.uptimeMillis();
				//f=位移 displacement
				float f = speed * (float)(currentTime - startTime) + 0.5F * acceleration * (float)(currentTime - startTime) * 
		             (float)(currentTime - startTime);
//				f4=当前速度
				float f4 = speed + acceleration * (float)(currentTime - startTime);
				float f2 = f - lastOffset;//本帧位移增量
				float f5;
				// The spin ends on the frame where the velocity has changed sign against the start
				// speed or the increment reaches remaining; either way the last step adds the rest
				// of remaining, so the pie lands on the planned angle.
				if(f4 * speed > 0.0F && Math.abs(f2) < Math.abs(remaining))
				{
					remaining = remaining - f2;
					float af2[] = chart.angle;
					f5 = af2[0];
					af2[0] = f5 + f2;
					PieChart.paint(chart, canvas);
					chart.postInvalidate();
				} else
				{
					float af3[] = chart.angle;
					f5 = af3[0];
					af3[0] = f5 + remaining;
					remaining = 0.0F;
					PieChart.paint(chart, canvas);
					state = 2;
				}
				lastOffset = f;
			}
			return state;
		}

		/**
		 * Plans a decelerating spin, where f is the start speed in degrees per ms and f1 an
		 * acceleration of opposite sign, so the spin stops after |f / f1| ms. For f = 1.0 and f1 =
		 * -0.001 that is 1000 ms and 1000 - 500 = 500 degrees, wrapped by getAngle2 to 140. A
		 * correction f6 is then added so the middle of the slice that lands under the pointer
		 * stops there.
		 */
		public final void invalidate(float f, float f1)//匀加速
		{
			speed = f;
			uniform = false;
			acceleration = f1;
			duration = (long)Math.abs(speed / f1);
//				位移 displacement=speed*time+0.5*acceleration*duration*duration
			float f4 = speed * (float)duration + 0.5F * f1 * (float)duration * (float)duration;
			remaining = f4;
//			总转动角度，换算到-180~180
			float f5 = PieChart.getAngle2(f4);
			float f7 = PieChart.pointDegree(chart);
//			停止时指针所指的分类下标
			int j = PieChart.countAt(chart, f7 - f5);
			float f6;//让指针停在分类中间需要补偿的角度
			if(j != -1 && PieChart.getCategories(chart) != null && PieChart.getCategories(chart).get(j) != null)
			{
				float f9;
				f9 = PieChart.pointDegree(chart);
				// This is where slice j's middle will be after the turn; f6 is the wrapped gap
				// from there to the pointer.
				float f8 = chart.angle[j] + f5 + PieChart.getCategories(chart).get(j).getTotalFee() / 2.0F;
				f6 = PieChart.getAngle2(f9 - f8);
			} else
			{
				f6 = 0.0F;
			}
			int i = j != -1 ? 1 : 0;//有数据
			float f2 = f6 * f;//补偿方向与转动方向相反时为负
			int l;
			// A correction opposing the spin direction is replaced by the gap to the middle of the
			// neighbouring slice: the previous index when the speed is positive, the next one
			// otherwise, wrapping around the list.
			if(i != 0 && f2 < 0.0F)//有数据
			{
				float f3;
				if(f > 0.0F)
					l = (j - 1 + PieChart.getCategories(chart).size()) % PieChart.getCategories(chart).size();
				else
					l = (j + 1) % PieChart.getCategories(chart).size();
				f3 = PieChart.pointDegree(chart);
				float f10 = chart.angle[l] + f5 + PieChart.getCategories(chart).get(l).getTotalFee() / 2.0F;
				f6 = PieChart.getAngle2(f3 - f10);
			}
			// Raising the start speed by f6 / duration adds exactly f6 to the linear term speed *
			// duration, so the planned displacement and remaining both grow by f6.
			speed += f6 / (float)duration;
			remaining += f6;
			state = 0;
			chart.postInvalidate();
		}

		/**
		 * Plans a constant-speed turn of f degrees per ms for l ms; remaining is their product,
		 * for example 0.3 * 200 = 60 degrees.
		 */
		public final void invalidate(float f, long l)//匀速运动时间
		{
			speed = f;
			uniform = true;
			duration = l;
			state = 0;
			remaining = (float)l * f;
			chart.postInvalidate();
		}
	}

	/**
	 * Holds an x, y pair in view pixels, used for touch points and the view centre.
	 */
	public final class PonitXY
	{
		public float x;
		public float y;

		public PonitXY(float f, float f1)
		{
			x = f;
			y = f1;
		}
	}
	/**
	 * Ring buffer of recent touch samples: index is the next slot to write and group is the oldest
	 * kept sample. When a write wraps index onto group, group moves on, so the 20 slots hold at
	 * most 19 samples.
	 */
	public final class PointHistory {
		/**
		 * i counts from the oldest sample; the method returns null when the buffer is empty.
		 */
		private PointAndDownTime getPointAt(int i)
		{
			if(this.size() == 0)
				return null;
			return arr[(group + i) % size];
		}

		private PointAndDownTime arr[];//不停被覆盖
		private int group;//从哪里开始的时候更新才有意义
		public PointHistory() {
			group = 0;
			index = 0;
			size = 20;
			arr = new PointAndDownTime[size];
		}

		/**
		 * Counts the samples held, allowing for wrap-around: index 3 and group 15 give 3 - 15 + 20
		 * = 8.
		 */
		private int size() {
			int size=0;
			if(index >= group){
				size = index - group;
			}else{
				size = index - group + this.size;
			}
			return size;
		}

		/**
		 * Returns the angular speed in degrees per ms around the given centre, from the oldest to
		 * the newest sample, or 0 with fewer than two samples. The angle difference goes through
		 * getAngle2, so crossing 0 degrees counts as the short turn: moving from 350 to 10 degrees
		 * in 40 ms gives 20 / 40 = 0.5.
		 */
		public final float get(PonitXY ponitxy){
			if(this.size() <= 1){
				return 0.0F;
			}
			PointAndDownTime last = getPointAt(this.size()-1);//最后一个对象
			PointAndDownTime first = getPointAt(0);//第一个对象
			return PieChart.getAngle2(PieChart.getAngle(PieChart.getAngle(new PonitXY(last.x, last.y),ponitxy)) - 
					PieChart.getAngle(PieChart.getAngle(new PonitXY(first.x, first.y),ponitxy))) / (float)(last.downtime - first.downtime);
		}
		
		private int index;//当前下标
		private int size;//数组大小
		
		public final void reset() {
			index = 0;
			group = 0;
		}
		/**
		 * Reuses the slot's object when one is present instead of allocating on every touch event.
		 */
		public final void add(float f, float f1, long l) {
			if(arr[index%size]==null){
				arr[index%size] = new PointAndDownTime(f, f1, l);
			}else{
				arr[index%size].x = f;
				arr[index%size].y = f1;
				arr[index%size].downtime = l;
			}
			index++;
			index=index%size;
			if(index == group){//操作之后等于当前开始位置
				group ++;
				group=group%size;
			}
		}

		//get last pointanddowntime
		public final PointAndDownTime getLast(){
			// The newest sample sits one slot before index, wrapping to slot 19 when index is 0.
			if(this.size() == 0)
				return null;
			else
				return arr[(index-1+size)%size];
		}
	}

	public final class PointAndDownTime
	{

		public long downtime;
		public float x;
		public float y;

		public PointAndDownTime(float f, float f1, long l)
		{
			x = f;
			y = f1;
			downtime = l;
		}
	}
	/**
	 * Holds the slices in drawing order; deal() turns their fees into sweep angles in degrees.
	 */
	public static final class CategoryList
	{
		private List items;//分类列表
		
		public CategoryList(){
			items = new ArrayList();
		}

		public final int size()
		{
			return items.size();
		}

		public final ColorAndTotalFee get(int i)
		{
			// An index at or past the end returns null instead of reaching the list.
			if(i + 1 > items.size())
			{
				return null;
			} else
			{
				return (ColorAndTotalFee)items.get(i);
			}
		}

		public final void add(ColorAndTotalFee colorandtotlefee)
		{
			items.add(colorandtotlefee);
		}

		public final void clear()
		{
			items.clear();
		}

		/**
		 * Converts each fee to its share of 360 degrees and raises any share below 3.6 degrees to
		 * 3.6. The total shortfall is taken from the larger shares in proportion to their size, so
		 * the sweeps still add up to 360. For fees 1 and 199, the 1.8-degree share becomes 3.6,
		 * and the 358.2-degree share loses 358.2 / 358.2 * 1.8 to become 356.4.
		 */
		public final void deal()//处理
		{
			float f = 0.0F;//费用总和
			float f1 = 0.0F;//不小于3.6度的分类角度总和
			int i = size();//分类个数
			for(int j = 0; j < i; j++)//循环找出费用总和
				f += get(j).getTotalFee();

			float f2 = 0.0F;//小扇形补足到3.6度所需的角度
			for(int k = 0; k < i; k++)
			{
				float f4 = (360F * (get(k).getTotalFee() / f));
				if(f4 < 3.6D)
					f2 = (float)(f2 + (3.6D - f4));//最低3.6度
				else
					f1 += f4;
			}

			for(int l = 0; l < i; l++)
			{
				float f3 = 360F * (get(l).getTotalFee() / f);
				if(f3 < 3.6D)
					get(l).setTotleFee(3.6F);
				else
					get(l).setTotleFee(f3 - f3 / f1 * f2);//按比例扣除补给小扇形的角度
			}

		}
	}
	/**
	 * Represents one slice: its colour and totalFee, which holds the fee before deal() and the
	 * sweep in degrees after it. The drawing code passes totalFee straight to drawArc as a sweep.
	 */
	public static final class ColorAndTotalFee
	{
		private int color;
		protected float totalFee;

		public final int getColor()
		{
			return this.color;
		}
		public final void setTotleFee(float f)
		{
			totalFee = f;
		}
		public final void setColor(int i)
		{
			color = i;
		}
		public final float getTotalFee()
		{
			return this.totalFee;
		}
	}

	/**
	 * Base class of the three animations; onDraw reads the value paint returns to tell when an
	 * animation has finished.
	 */
	public abstract class Animation
	{
		/**
		 * 动画状态
		 * 0:绘图初始状态，也表示一个动画的重新开始
		 * 1:动画中
		 * 2:动画结束，此时的状态可以认为是静态状态
		 */
		protected int state;

		public Animation()
		{
			state = 0;
		}
	}

	/**
	 * These are cached bounds of the pie and the two button circles; setWidth clears them when the
	 * measured width changes, and they are rebuilt on next use.
	 */
	private RectF pieRect;
	private RectF outerButtonRect;
	private RectF innerButtonRect;
	private Paint paint ;//绘图画笔
	private PonitXY point;//view中点的坐标
	/**
	 * Slice j spans angle[j] to angle[j + 1]; since angle[j + 1] is written for every slice, the
	 * 20 entries leave room for 19 slices.
	 */
	float angle[] ;//存放各个分类扇形绘图的起始角度，index=0存放的是扇形绘图的起始角度
	private PointHistory pointHistory;
	/**
	 * Boxed cache of half the measured width, where a value near zero means it has not been
	 * computed yet.
	 */
	private Float halfWidthCache;
	private int paintType;//绘图状态：0触摸，1静止，2入场，3旋转，4拖动，5按钮动画
	private float startDegree;//起始角度
	private float pointDegree;//指针对应的角度
	/**
	 * Holds angle deltas from onScroll that wait for onDraw to add them to angle[0].
	 */
	private LinkedBlockingQueue linkedQueue;
	private float angleTotal;//一次滑动操作后累计的转动角度
	private CategoryList cateList;//数据
	private GestureDetector gesture;
	private AnimationA entryAnimation;//入场动画
	private AnimationC rotateAnimation;//旋转动画
	private AnimationB buttonAnimation;//选择按钮动画
	private ActionC entryEndListener;//入场完成监听器
	private ActionF tapCategoryListener;
	private ActionH releaseListener;
	private ActionA centerTapListener;//中间圆被点击监听器
	private ActionE selectionListener;//选中监听器
	private ActionB centerLongPressListener;
	private ActionG longPressCategoryListener;
	private ActionD stopListener;//停驻的时候执行这个动作
	private int mAgree;//上次选中的分类下标，用来判断选中是否发生了变化
	/**
	 * The radii here are fractions of halfWidth: by default the pie uses 0.96, the button ring
	 * 0.53 and the button 0.5.
	 */
	private float defaultRadius;//扇形圆
	private float buttonOuterRadius;//选中按钮外圈心半径
	private float buttonRadius;//选中按钮中心半径
	private int buttonOuterColor;//选中按钮外圈颜色
	private int buttonColor;//选中按钮中间填充颜色
	private int buttonClickColor;//选中按钮被点击时的填充颜色
	private int noItemColor;//无数据的颜色
	private float acceleration;//加速度
	private float unUniformSpeed;//非匀速转动的速度系数
	private int width;//当前view的宽度
	/**
	 * When set, the centre button is drawn in the click colour; gesture handlers clear it and
	 * redraw.
	 */
	private boolean painting;

	/**
	 * Recomputes half the measured width only after setWidth has reset the cache to zero, treating
	 * anything within 0.001 of zero as unset.
	 */
	private float halfWidth(){
		setWidth();
		if(halfWidthCache >-0.001 && halfWidthCache < 0.001){
			halfWidthCache = (float)(getMeasuredWidth() / 2F);
		}
		return halfWidthCache;
	}

	/**
	 * Lets the animation classes read halfWidth through the chart they hold.
	 */
	static float halfWidth(PieChart piechart)
	{
		return piechart.halfWidth();
	}

	/**
	 * 计算两个坐标点之间的距离
	 * @param ponitxy
	 * @param ponitxy1
	 * @return
	 */
	private static float distance(PonitXY ponitxy, PonitXY ponitxy1)
	{
		// A missing point gives a distance of 0.
		if(ponitxy == null || ponitxy1 == null)
		{
			return 0.0F;
		} else
		{
			return (float)Math.sqrt((ponitxy.x - ponitxy1.x) * (ponitxy.x - ponitxy1.x) + (ponitxy.y - ponitxy1.y) * (ponitxy.y - ponitxy1.y));
		}
	}
	public PieChart(Context context) {
		super(context);
		paintType = 1;
		paint = new Paint();
		angle = new float[20];
		pointHistory = new PointHistory();
		halfWidthCache = Float.valueOf(0.0F);
		startDegree = 0.0F;
		pointDegree = 90F;
		linkedQueue = new LinkedBlockingQueue();
		angleTotal = 0.0F;
		entryAnimation = new AnimationA(this);
		rotateAnimation = new AnimationC(this);
		buttonAnimation = new AnimationB(this);
		entryEndListener = null;
		tapCategoryListener = null;
		releaseListener = null;
		centerTapListener = null;
		selectionListener = null;
		centerLongPressListener = null;
		longPressCategoryListener = null;
		stopListener = null;
		mAgree = -1;
		defaultRadius = 0.96F;
		buttonOuterRadius = 0.53F;
		buttonRadius = 0.5F;
		buttonOuterColor = 0x33000000;
		buttonColor = 0xffffff;
		buttonClickColor = 0x33000000;
		noItemColor = 0x767676;
		acceleration = 0.001F;
		unUniformSpeed = 0.5F;
		painting = false;
		init(null);//必须
	}
	public PieChart(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		paintType = 1;
		paint = new Paint();
		angle = new float[20];
		pointHistory = new PointHistory();//历史触摸点，必须在使用前初始化
		halfWidthCache = Float.valueOf(0.0F);
		startDegree = 0.0F;
		pointDegree = 90F;
		linkedQueue = new LinkedBlockingQueue();
		angleTotal = 0.0F;
		entryAnimation = new AnimationA(this);
		rotateAnimation = new AnimationC(this);
		buttonAnimation = new AnimationB(this);
		entryEndListener = null;
		tapCategoryListener = null;
		releaseListener = null;
		centerTapListener = null;
		selectionListener = null;
		centerLongPressListener = null;
		longPressCategoryListener = null;
		stopListener = null;
		mAgree = -1;
		defaultRadius = 0.96F;
		buttonOuterRadius = 0.53F;
		buttonRadius = 0.5F;
		buttonOuterColor = 0x33000000;
		buttonColor = 0xffffff;
		buttonClickColor = 0x33000000;
		noItemColor = 0x767676;
		acceleration = 0.001F;
		unUniformSpeed = 0.5F;
		painting = false;
		
		TypedArray typedarray = context.obtainStyledAttributes(attributeset,R.styleable.PieChart);
		init(typedarray);
		typedarray.recycle();//typedarray is shared,so must call this api to release
	}
	public PieChart(Context context, AttributeSet attributeset, int i) {
		super(context, attributeset, i);
		paintType = 1;
		paint = new Paint();
		angle = new float[20];
		pointHistory = new PointHistory();//历史触摸点，必须在使用前初始化
		halfWidthCache = Float.valueOf(0.0F);
		startDegree = 0.0F;
		pointDegree = 90F;
		linkedQueue = new LinkedBlockingQueue();
		angleTotal = 0.0F;
		entryAnimation = new AnimationA(this);
		rotateAnimation = new AnimationC(this);
		buttonAnimation = new AnimationB(this);
		entryEndListener = null;
		tapCategoryListener = null;
		releaseListener = null;
		centerTapListener = null;
		selectionListener = null;
		centerLongPressListener = null;
		longPressCategoryListener = null;
		stopListener = null;
		mAgree = -1;
		defaultRadius = 0.96F;
		buttonOuterRadius = 0.53F;
		buttonRadius = 0.5F;
		buttonOuterColor = 0x33000000;
		buttonColor = 0xffffff;
		buttonClickColor = 0x33000000;
		noItemColor = 0x767676;
		acceleration = 0.001F;
		unUniformSpeed = 0.5F;
		painting = false;
		
		TypedArray typedarray = context.obtainStyledAttributes(attributeset,R.styleable.PieChart);
		init(typedarray);
		typedarray.recycle();//typedarray is shared,so must call this api to release
	}
	/**
	 * 计算第一个坐标点相对第二个坐标点的角度
	 * @param ponitxy
	 * @param ponitxy1
	 * @return
	 */
	public static float getAngle(PonitXY ponitxy, PonitXY ponitxy1)
	{
		// Angles follow Canvas.drawArc: 0 degrees points right, and values grow clockwise because
		// screen y grows downward, so the default pointer of 90 degrees points straight down. The
		// arcsine of |dy| / distance gives the angle within a quadrant, and the sign checks move
		// it into the right one.
		float f = ponitxy.x - ponitxy1.x;
		float f1 = ponitxy.y - ponitxy1.y;
		double d = Math.hypot(Math.abs(f), Math.abs(f1));//此行计算可以得出点到原点的距离，相当于Math.sqrt(f*f+f1*f1)，a^2+b^2=c^2
		float f2 = (float)(180D * (Math.asin(Math.abs(f1) / d) / 3.1400001049041748D));
		if(f <= 0.0F && f1 <= 0.0F)//1
			f2 += 180F;
		else if(f >= 0.0F && f1 <= 0.0F)//2
			f2 = 360F - f2;
		else if(f <= 0.0F && f1 >= 0.0F)//3
			f2 = 180F - f2;
		return f2;
	}
	public static float getAngle(float f)
	{
		// Wraps into the range from 0 up to 360: -30 becomes 330 and 400 becomes 40.
		float f1 = f % 360F;
		if(f1 < 0.0F)
			f1 += 360F;
		return f1;
	}
	/**
	 * 根据参数f进行重绘
	 * @param canvas
	 * @param f
	 */
	private void paint(Canvas canvas, float f, boolean flag)//动画绘图
	{
		// Draws every slice from angle[j] and writes angle[j + 1] as it goes, so getCount and the
		// listeners see the current ranges. When f is non-zero and there are at least two slices,
		// the first slice whose range holds pointDegree is drawn in a copy of the pie bounds
		// shifted f pixels along the pointer direction. A null list draws nothing.
		if(cateList != null)//有数据
		{
			angle[0] = getAngle(angle[0]);//更新整个扇形的起始角度
			int i = cateList.size();//分类扇形个数
			if(i == 0)//无分类扇形，使用noItemColor绘制整个扇形
			{
				paint.setColor(noItemColor);
				canvas.drawCircle(getPoint().x, getPoint().y, halfWidth() * defaultRadius, paint);
			} else
			{
				boolean flag1 = false;//是否已成功调出分类
				int j = 0;
				while(j < i)
				{
					ColorAndTotalFee colorandtotlefee = cateList.get(j);
					paint.setColor(colorandtotlefee.getColor());//设置颜色
					if(flag1 || f == 0.0F || i <= 1 || !isAngleBetween(angle[j], angle[j] + colorandtotlefee.getTotalFee(),pointDegree))//如果是选中状态换个方式现实
					{
						canvas.drawArc(getPieRect(), angle[j],colorandtotlefee.getTotalFee(), true, paint);//绘制圆弧
					} else
					{
//						调出效果
						flag1 = true;//选择一个分类
						RectF rectf = new RectF(halfWidth() * (1.0F - defaultRadius), halfWidth() * (1.0F - defaultRadius),
								halfWidth() * (1.0F + defaultRadius), halfWidth() * (1.0F + defaultRadius));
						// The shift uses the cosine and sine of pointDegree, so at 90 degrees the
						// slice moves straight down by f.
						rectf.offset((float)((double)f * Math.cos((3.1400000000000001D * (double)pointDegree)/ 180D)), 
								(float)((double)f * Math.sin((3.1400000000000001D * (double)pointDegree)/ 180D)));
						canvas.drawArc(rectf, angle[j], colorandtotlefee.getTotalFee(), true, paint);//沿指针方向移出绘制
					}
					angle[j + 1] = angle[j] + colorandtotlefee.getTotalFee();//更新起始角度，便于下次调用
					j++;
				}
			}
			//绘制指针
			paint.setColor(buttonOuterColor);
			canvas.drawCircle(getPoint().x, getPoint().y, halfWidth() * buttonOuterRadius, paint);
			//绘制中心按钮的颜色
			if(flag)
				paint.setColor(buttonClickColor);
			else
				paint.setColor(buttonColor);
			canvas.drawCircle(getPoint().x, getPoint().y, halfWidth() * buttonRadius, paint);
		}
	}

	static void paint(PieChart piechart, Canvas canvas)
	{
		piechart.paint(canvas, 0.0F, false);
	}

	static void paint(PieChart piechart, Canvas canvas, float f)
	{
		piechart.paint(canvas, f, false);
	}

	/**
	 * Draws the entry animation with sweep f. Mode 1 first draws slices at their stored angles,
	 * stopping partway through the slice that crosses angle[0] + f. After that, in both modes,
	 * every slice is drawn again from angle[0] with its sweep scaled by f / 360: with sweeps of
	 * 240 and 120 and f = 180, the slices get 120 and 60 degrees.
	 */
	static void paint(PieChart piechart, Canvas canvas, float f, int i)
	{
		if(piechart.cateList != null)
		{
			piechart.angle[0] = getAngle(piechart.angle[0]);
			int j = piechart.cateList.size();
			if(j == 0)
			{
				piechart.paint.setColor(piechart.noItemColor);
				canvas.drawArc(piechart.getPieRect(), piechart.angle[0], f, true, piechart.paint);
			} else
			{
				if(i == 1)
				{
					int k = 0;
					while(k < j)
					{
						ColorAndTotalFee colorandtotlefee = piechart.cateList.get(k);
						piechart.paint.setColor(colorandtotlefee.getColor());
						if(piechart.angle[k] + colorandtotlefee.totalFee > piechart.angle[0] + f)
						{
							canvas.drawArc(piechart.getPieRect(), piechart.angle[k], (piechart.angle[0] + f) - piechart.angle[k], true, piechart.paint);
							break;
						}
						canvas.drawArc(piechart.getPieRect(), piechart.angle[k], colorandtotlefee.totalFee, true, piechart.paint);
						piechart.angle[k + 1] = colorandtotlefee.getTotalFee() + piechart.angle[k];
						k++;
					}

				}
				int l = 0;
				float f1 = 0.0F;
				do
				{
					if(l >= j)
						break;
					ColorAndTotalFee colorandtotlefee1 = piechart.cateList.get(l);
					piechart.paint.setColor(colorandtotlefee1.getColor());
					canvas.drawArc(piechart.getPieRect(), f1 + piechart.angle[0], (colorandtotlefee1.totalFee * f) / 360F, true, piechart.paint);
					f1 += colorandtotlefee1.totalFee * f / 360F;
					l++;
				} while(true);
			}
			piechart.paint.setColor(piechart.buttonOuterColor);
			piechart.setWidth();
			// The button ring is drawn as a wedge with the same sweep, while the button itself is
			// always a full circle; both bounds are built lazily.
			if(piechart.outerButtonRect == null)
				piechart.outerButtonRect = new RectF(piechart.halfWidth() * (1.0F - piechart.buttonOuterRadius), 
						piechart.halfWidth() * (1.0F - piechart.buttonOuterRadius), piechart.halfWidth() * (1.0F + piechart.buttonOuterRadius), 
						piechart.halfWidth() * (1.0F + piechart.buttonOuterRadius));//创建圆形矩形区域，进行切割
			canvas.drawArc(piechart.outerButtonRect, piechart.angle[0], f, true, piechart.paint);//绘制圆形 
			piechart.paint.setColor(piechart.buttonColor);
			piechart.setWidth();
			if(piechart.innerButtonRect == null)
				piechart.innerButtonRect = new RectF(piechart.halfWidth() * (1.0F - piechart.buttonRadius), piechart.halfWidth() * (1.0F - piechart.buttonRadius), 
						piechart.halfWidth() * (1.0F + piechart.buttonRadius), piechart.halfWidth() * (1.0F + piechart.buttonRadius));
			canvas.drawArc(piechart.innerButtonRect, piechart.angle[0], 360F, true, piechart.paint);
		}
	}
//	点击、长按其实都在这个范围内
	private boolean isOnRing(float x, float y){
		// Returns true between the button radius and the full half width; with halfWidth 200 and
		// buttonRadius 0.5 that is 100 to 200 px from the centre.
		float f = PieChart.distance(new PonitXY(x, y), getPoint());
		return f >= buttonRadius * halfWidth() && f <= halfWidth();
	}
	/**
	 * 在0~360的条件下判断input是否在start和end之间
	 * @param start
	 * @param end
	 * @param input
	 */
	private static boolean isAngleBetween(float start, float end, float input)
	{
		// Normalizing all three values lets a range that wraps past 0 be tested: start 350, end 20
		// and input 5 passes the second test. Equal start and end match nothing.
		start = getAngle(start);
		end = getAngle(end);
		input = getAngle(input);
		
		if(start < end && input >= start && input <= end
			|| start > end && (input < end || input > start))
		{
			return true;
		} else
		{
			return false;
		}
	}

	private void updateSelection()
	{
		int i = getCount(pointDegree);//此处获取当前选中分类，一般增加了选中监听的时候此值会传递出去
		// The listener fires only when the index under the pointer differs from the last one seen;
		// actionA(float) resets mAgree to -1, so the first check after an entry fires.
		if(selectionListener != null && i != mAgree)
		{
			cateList.get(i);
			selectionListener.action(i);
		}
		mAgree = i;
	}
//	是否在中心按钮圆内
	private boolean isInsideButton(float x, float y)
	{
		// Uses a 10% margin inside the drawn button: with halfWidth 200 and buttonRadius 0.5, a
		// point counts within 90 px.
		return PieChart.distance(new PonitXY(x, y), getPoint()) <= 0.90000000000000002D * (buttonRadius * halfWidth());
	}
	static float pointDegree(PieChart piechart)
	{
		return piechart.pointDegree;
	}
	static float defaultRadius(PieChart piechart)
	{
		return piechart.defaultRadius;
	}
	static int countAt(PieChart piechart, float f)
	{
		return piechart.getCount(f);
	}
//	根据角度找到分类
	private int getCount(float f)
	{
		// Scans the ranges written by the last draw. If no range before the last holds f, the
		// result is the last index, and a null or empty list gives 0, so the result is never -1.
		int i=0;//分类segmented最终变量
		if(cateList != null)
		{
			int j = cateList.size();
			for(;i < j - 1 && !PieChart.isAngleBetween(angle[i], angle[i + 1], f);//找出下标为i的分类,这个循环中断之后，i就是所求的值
				i++);
		}
		return i;
	}

	private RectF getPieRect()//绘图需要
	{
		// Returns the bounds of the pie circle centred at (halfWidth, halfWidth) with radius
		// halfWidth * defaultRadius.
		setWidth();
		if(pieRect == null)
		{//内圆的外切矩形
			pieRect = new RectF(halfWidth() * (1.0F - defaultRadius), halfWidth() * (1.0F - defaultRadius), halfWidth() * (1.0F + defaultRadius), halfWidth() * (1.0F + defaultRadius));
		}
		return pieRect;
	}
	
	//获取数据集
	static CategoryList getCategories(PieChart piechart)
	{
		return piechart.cateList;
	}
	//获取view中点的坐标
	private PonitXY getPoint()
	{
		// Both coordinates come from the measured width; onMeasure makes the view square, so this
		// is its centre.
		setWidth();
		if(point == null)
			point = new PonitXY(getMeasuredWidth() / 2F, getMeasuredWidth() / 2F);
		return point;
	}
	
	private void init(TypedArray typedarray)
	{
		gesture = new GestureDetector(getContext(), this,new Handler());//第三个参数应该是指定到主线程
		angle[0] = 0.0F;
		paint.setStyle(android.graphics.Paint.Style.FILL);
		paint.setAntiAlias(true);//抗锯齿
		// Attributes are read by index in the styleable's order. With no TypedArray, startDegree
		// stays 0, while a TypedArray without index 0 gives 90.
		if(typedarray != null)
		{
			pointDegree = typedarray.getFloat(1, 90F);//指针对应角度
			startDegree = typedarray.getFloat(0, 90F);//起始角度
			defaultRadius = typedarray.getFloat(2, 0.96F);//整个圆所占比例
			buttonOuterRadius = typedarray.getFloat(3, 0.53F);//内圆外圈所占比例
			buttonRadius = typedarray.getFloat(4, 0.5F);//内圆所占比例
			buttonOuterColor = typedarray.getColor(5, 0x33000000);//内圆外圈颜色
			buttonColor = typedarray.getColor(6, 0xffffff);//内圆背景色
			buttonClickColor = typedarray.getColor(7, 0x33000000);//内圆点击时背景色
			noItemColor = typedarray.getColor(8, 0x767676);//无数据背景色
			acceleration = typedarray.getFloat(9, 0.001F);
			unUniformSpeed = typedarray.getFloat(10, 0.5F);
		}
	}
	private void setWidth()//当前宽度与之前不一样的时候，清空缓存的绘图区域
	{
		if(width != getMeasuredWidth())//view在布局中显示状态下宽度是一致的，所以这里不会每次都进来
		{
			pieRect = null;
			outerButtonRect = null;
			innerButtonRect = null;
			point = null;
			halfWidthCache = 0.0F;
			width = getMeasuredWidth();
		}
	}
	/**
	 * Starts the button pop-out animation, but only from the idle state 1.
	 */
	public final void actionA()
	{
		if(paintType == 1)
		{
			paintType = 5;
			buttonAnimation.invalidate();
		}
	}
	//旋转速度
	public final void set(float f)
	{
		// Only the magnitude is kept; set(ColorAndTotalFee, float) supplies the direction.
		speed = Math.abs(f);
	}
	
	//单击列表下的中心
	public final void set(ActionA actiona)
	{
		centerTapListener = actiona;
	}
	//长按列表下的中心
	public final void set(ActionB actionb)
	{
		centerLongPressListener = actionb;
	}
	//入场全部完成
	public final void set(ActionC actionc)
	{
		entryEndListener = actionc;
	}
	//停驻的时候执行这个动作
	public final void set(ActionD actiond)
	{
		stopListener = actiond;
	}
	//选中监听器
	public final void set(ActionE actione)
	{
		selectionListener = actione;
	}
	//单击列表下的一个分类
	public final void set(ActionF actionf)
	{
		tapCategoryListener = actionf;
	}
	//长按一个分类
	public final void set(ActionG actiong)
	{
		longPressCategoryListener = actiong;
	}
	//拖动结束或旋转中按下时
	public final void set(ActionH actionh)
	{
		releaseListener = actionh;
	}
	//设置分类并重新入场动画
	public final void set(CategoryList categorylist)
	{
		this.cateList = categorylist;
		// Either branch starts the entry animation: directly when not idle, or, when idle, through
		// the redraw, because onDraw's idle branch calls actionA(1.0F).
		if(paintType != 1) {
			actionA(1.0F);
		} else {
			postInvalidate();
		}
	}

	/**
	 * Wraps into the range -180 to 180 so a turn takes the short way: 270 becomes -90, -270
	 * becomes 90 and 500 becomes 140.
	 */
	public static float getAngle2(float degrees) {
		float result;
		float a = degrees % 360;
		if (a < -180.0f) {
			result = a + 360.0f;
		} else if (a > 180.0f) {
			result = degrees % 360.0f - 360.0f;
		} else {
			result = degrees % 360.0f;
		}
		return result;
	}

	/**
	 * Turns the pie at constant speed so the middle of the given slice, which starts at angle f,
	 * stops under the pointer. With pointDegree 90, a 60-degree slice at 0 has its middle at 30,
	 * so the turn is +60 degrees and takes 200 ms at speed 0.3. The call is ignored unless the
	 * chart is idle or touched.
	 */
	public final void set(ColorAndTotalFee colorandtotlefee, float f)
	{
		float f1 = pointDegree - (f + colorandtotlefee.getTotalFee() / 2.0F);//+半个选定扇形面板面积
		f1 = getAngle2(f1);
		if(paintType == 1 || paintType == 0)//选中状态或者touch绘图状态
		{
			paintType = 3;
			AnimationC animationc = rotateAnimation;
			float f2 = speed;
			int i;
			if(f1 > 0.0F)
				i = 1;
			else
				i = -1;
			animationc.invalidate(f2 * (float)i, (long)Math.abs(f1 / speed));
		}
	}
	private float speed;//旋转速度
	/**
	 * Starts the entry sweep at f degrees per ms from startDegree, unless an entry is already
	 * running.
	 */
	public final void actionA(float f)
	{
		if(paintType == 2 || entryAnimation.state == 1)	//入场动画中不再重新开始
			return;
		mAgree = -1;
		angle[0] = startDegree;
		paintType = 2;
		entryAnimation.invalidate(f);
	}

	@Override
	public boolean onDown(MotionEvent motionevent) {
		// Each new touch starts a fresh sample history for the fling speed.
		pointHistory.reset();
		pointHistory.add(motionevent.getX(), motionevent.getY(), SystemClock.uptimeMillis());
		boolean isinsidepie = distance(new PonitXY(motionevent.getX(), motionevent.getY()), getPoint()) < defaultRadius * halfWidth();
		if(isinsidepie) {
			// Touching the pie switches to state 0, which stops a running spin because onDraw no
			// longer steps the rotation. Touching the ring during a spin also reports the slice
			// under the pointer to releaseListener.
			if(paintType != 3 || releaseListener == null || !isOnRing(motionevent.getX(), motionevent.getY()))
				paintType = 0;
			else
			{
				paintType = 0;
				int i = getCount(pointDegree);
				if(i != -1 && cateList != null && cateList.get(i) != null) {
					releaseListener.action(cateList.get(i), getAngle(angle[i]), i);
				}
			}
		}
		boolean isinsidebutton = isInsideButton(motionevent.getX(), motionevent.getY());
		if(isinsidebutton) {}
		return true;//每次要return true，否则，onFling、onSingleTapUp、onScroll方法不会执行
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float f = 0.0F;
		switch (paintType) {
			case 0:
				// Drains every queued drag delta into angle[0] before drawing, so several scroll
				// events between frames are applied together; with f at 0, no slice is pushed out.
				do {//线程安全的队列
					if (linkedQueue.peek() == null) {
						break;
					}
					float t[] = angle;
					float t1 = t[0];
					Float f1 = (Float) linkedQueue.poll();
					t[0] = t1 + f1;
				}
				while (true);
				paint(canvas, f, painting);
				break;

			case 2:
				// When the entry finishes, the chart switches to idle and reports the normalized
				// start angle and the list.
				if (2 == entryAnimation.paint(canvas)) {
					paintType = 1;
					if (entryEndListener != null) {
						entryEndListener.action(getAngle(angle[0]), cateList);
					}
				}
				break;
			case 3:
				if (2 == rotateAnimation.paint(canvas)) {
					paintType = 1;
					// When the spin stops, the slice under the pointer goes to stopListener, and
					// selection is checked on every rotation frame.
					if (stopListener != null && cateList != null) {
						int j = getCount(pointDegree);
						if (j >= 0 && j < cateList.size()) {
							stopListener.action(cateList.get(j));
						}
					}
				}
				updateSelection();
				break;
			case 4:
				do {
					if (linkedQueue.peek() == null)
						break;
					float af1[] = angle;
					float f2 = af1[0];
					Float float1 = (Float) linkedQueue.poll();
					af1[0] = f2 + float1;
				} while (true);
				paint(canvas, f, painting);
				updateSelection();
				break;

			case 5:
				if (2 == buttonAnimation.paint(canvas))
					paintType = 1;
				break;

			// In the idle state or any other, pending drag deltas are applied and actionA(1.0F)
			// starts the entry sweep, so a redraw while idle replays the entry animation; this
			// frame itself draws nothing.
			default:
				do {
					if (linkedQueue.peek() == null)
						break;
					float af[] = angle;
					f = af[0];
					Float float2 = (Float) linkedQueue.poll();
					af[0] = f + float2;
				}
				while (true);
				actionA(1.0F);
				break;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// When painting is set and the release is off the button, only the click colour is
		// cleared, and a release on the button is ignored. Otherwise the fling's angular speed
		// from the sample history, scaled by unUniformSpeed and capped at 2 degrees per ms, starts
		// a decelerating spin. A history speed of 3 with the default 0.5 starts at 1.5 and, with
		// acceleration 0.001, stops after 1500 ms.
		if(painting && !isInsideButton(e2.getX(),e2.getY())){
			painting = false;
			postInvalidate();
		}else if(isInsideButton(e2.getX(),e2.getY())){
//			中心按钮内不处理
		}else{
			paintType = 4;
			if (pointHistory.getLast() != null) {
				float rotateSpeed = pointHistory.get(getPoint())*unUniformSpeed;//越大手势幅度与旋转速度越不一致
				if(Math.abs(rotateSpeed) > 2){//封顶
					rotateSpeed = 2*(rotateSpeed > 0 ? 1 : -1);
				}
				// The acceleration takes the sign opposite to the speed, so the spin slows down.
				rotateAnimation.invalidate(rotateSpeed,acceleration*(rotateSpeed > 0 ? -1 : 1));
				paintType = 3;
			}
		}
		
		
		pointHistory.add(e2.getX(), e2.getY(), SystemClock.uptimeMillis());
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent motionevent) {
		// Long presses are ignored while the pie spins.
		if(paintType == 3){
//			转动中
		}else{
			if(painting){
				painting = false;
				postInvalidate();
			}
			if(centerLongPressListener != null && isInsideButton(motionevent.getX(),motionevent.getY())){
				centerLongPressListener.action();
			}
			
			if(longPressCategoryListener != null && isOnRing(motionevent.getX(),motionevent.getY())){
				int idx = categoryIndexAt(new PonitXY(motionevent.getX(),motionevent.getY()));
				if(idx != -1 && cateList != null && cateList.get(idx) != null){
					longPressCategoryListener.action(cateList.get(idx), getAngle(angle[idx]));
				}
			}
		}
	}
	private int categoryIndexAt(PonitXY ponitxy)// 根据坐标在分类区域获取下标，圆外返回-1
	{
		// A point outside the full half width gives -1; otherwise the result is the slice holding
		// the touch angle.
		return distance(ponitxy, getPoint()) <= halfWidth() ? getCount(getAngle(ponitxy, getPoint())) : -1;
	}
	@Override
	protected void onMeasure(int i, int j)
	{
		// Passing the width spec for both dimensions makes the view square, which getPoint and the
		// cached bounds rely on.
		super.onMeasure(i, i);
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		if(painting && !isInsideButton(e2.getX(),e2.getY())){
			painting = false;
			postInvalidate();
		}else if(isOnRing(e2.getX(),e2.getY())){
			paintType = 4;
			PointAndDownTime lastpoint = pointHistory.getLast();
			if (lastpoint != null) {
				PonitXY ponirsart = new PonitXY(lastpoint.x, lastpoint.y);
				// Measures the angle moved around the centre since the previous sample. Deltas
				// build up in angleTotal and enter the queue once they exceed 0.5 degrees, so tiny
				// moves do not each trigger a redraw.
				float ff = getAngle(new PonitXY(e2.getX(),e2.getY()),getPoint());
				float fw = getAngle(ponirsart,getPoint());
				angleTotal += ff-fw;//累加，offer进queue
				if(Math.abs(angleTotal) > 0.5f){
					linkedQueue.offer(angleTotal);
					angleTotal = 0;
					postInvalidate();
				}
			}
		}
		// The sample is recorded for every scroll, so the next delta and any later fling speed use
		// it.
		pointHistory.add(e2.getX(), e2.getY(), SystemClock.uptimeMillis());
		return true;
	}
	@Override
	public void onShowPress(MotionEvent motionevent) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent motionevent) {
		// Taps are ignored while spinning. Otherwise a ring tap reports the slice under the finger
		// with its normalized start angle and index, and a tap inside the button goes to
		// centerTapListener.
		if(paintType == 3){//动画未停止
			
		}else{
			if(isOnRing(motionevent.getX(),motionevent.getY())){
				if(tapCategoryListener != null && tapCategoryListener != null){
					int idx = categoryIndexAt(new PonitXY(motionevent.getX(),motionevent.getY()));
					if(idx != -1 && cateList != null && cateList.get(idx) != null)
						tapCategoryListener.action(cateList.get(idx), getAngle(angle[idx]), idx);
				}
			}
			
			if(centerTapListener != null && isInsideButton(motionevent.getX(),motionevent.getY())){
				centerTapListener.action();
			}
		}
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		// Touches are swallowed during the entry animation.
		if(paintType == 2){
//			动画中
			return true;
		}
		boolean flag = gesture.onTouchEvent(motionevent);//交给手势检测器处理
		if(motionevent.getAction() == MotionEvent.ACTION_UP){
			if(painting)
			{
				painting = false;
				postInvalidate();
			}
			// Lifting the finger ends a drag: the state returns to idle and releaseListener gets
			// the slice under the pointer with its normalized start angle and index.
			if(paintType == 4){
				paintType = 1;
				if(releaseListener != null){
					int i = getCount(pointDegree);
					if(i!=-1&&cateList!=null&&cateList.get(i)!=null){
						releaseListener.action(cateList.get(i), getAngle(angle[i]), i);
					}
				}
			}
		}
		return flag;
	}
	
	
	public interface ActionA
	{	//单击列表下的中心
		public abstract void action();
	}

	public interface ActionB
	{	//长按列表下的中心
		public abstract void action();
	}
	public interface ActionC
	{	//入场全部完成
		/**
		 * Receives angle[0] wrapped into the range from 0 up to 360, together with the drawn list.
		 */
		public abstract void action(float f, CategoryList catelist);
	}
	public interface ActionD
	{	//停驻的时候执行这个动作
		public abstract void action(ColorAndTotalFee ca);
	}
	public interface ActionE
	{	//选中监听器
		public abstract void action(int i);
	}
	public interface ActionF
	{
		/**
		 * Receives the tapped slice, its start angle wrapped into the range from 0 up to 360, and
		 * its index.
		 */
		public abstract void action(ColorAndTotalFee ca, float f, int i);
	}
	public interface ActionG
	{	//长按分类
		/**
		 * Receives the long-pressed slice and its start angle wrapped into the range from 0 up to
		 * 360.
		 */
		public abstract void action(ColorAndTotalFee ca, float f);
	}
	public interface ActionH
	{
		public abstract void action(ColorAndTotalFee ca, float f, int i);
	}
}
