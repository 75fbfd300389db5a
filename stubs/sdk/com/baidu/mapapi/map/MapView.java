/* Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain FrameLayout holding a
 * BaiduMap that keeps the overlays the app adds. Child 0 is the map surface, which draws each
 * polyline as a line and each marker as its icon (a small dot when the icon has no bitmap), placed
 * with a Web-Mercator projection around the map status' centre and zoom; a tap on a marker is
 * handed to BaiduMap.performMarkerClick. Child 1 is the ZoomControls (showZoomControls shows or
 * hides it; its buttons change the zoom by one level). The info window shown on the map is added
 * after them, above its point. No tiles are loaded. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
	private BaiduMap map;
	private MapSurface surface;
	private ZoomControls zoomControls;
	private InfoWindow shownWindow;
	private View infoView;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		map = new BaiduMap(this);
		surface = new MapSurface(context);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + 1));
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom - 1));
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public final BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Lifecycle call of the real SDK (resumes rendering); the stand-in has nothing to resume. */
	public void onResume() {
	}

	/** Lifecycle call of the real SDK (pauses rendering); the stand-in has nothing to pause. */
	public void onPause() {
	}

	/** Lifecycle call of the real SDK; the stand-in drops the overlays and the info window. */
	public void onDestroy() {
		map.clear();
	}

	/** Redraws after a change of the map; called by BaiduMap on any thread. */
	void refresh() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			syncInfoWindow();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					syncInfoWindow();
				}
			});
		}
	}

	private void syncInfoWindow() {
		InfoWindow window = map.getInfoWindow();
		if (window != shownWindow) {
			if (infoView != null) {
				removeView(infoView);
				infoView = null;
			}
			shownWindow = window;
			if (window != null) {
				View view = window.view;
				if (view == null) {
					ImageView image = new ImageView(getContext());
					if (window.bitmapDescriptor != null) {
						image.setImageBitmap(window.bitmapDescriptor.getBitmap());
					}
					view = image;
				}
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				final InfoWindow.OnInfoWindowClickListener listener = window.listener;
				if (listener != null) {
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onInfoWindowClick();
						}
					});
				}
				infoView = view;
				addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		requestLayout();
		surface.invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoView != null && shownWindow != null && shownWindow.position != null) {
			PointF p = toScreen(shownWindow.position);
			int w = infoView.getMeasuredWidth();
			int h = infoView.getMeasuredHeight();
			int x = (int) p.x - w / 2;
			int y = (int) p.y + shownWindow.yOffset - h;
			infoView.layout(x, y, x + w, y + h);
		}
	}

	/** Web-Mercator pixel position of a point, relative to this view, for the current status. */
	PointF toScreen(LatLng point) {
		MapStatus status = map.getMapStatus();
		double size = 256 * Math.pow(2, status.zoom);
		double cx = worldX(status.target.longitude, size);
		double cy = worldY(status.target.latitude, size);
		return new PointF((float) (worldX(point.longitude, size) - cx + getWidth() / 2.0),
				(float) (worldY(point.latitude, size) - cy + getHeight() / 2.0));
	}

	private static double worldX(double longitude, double size) {
		return (longitude + 180) / 360 * size;
	}

	private static double worldY(double latitude, double size) {
		double lat = Math.max(-85.05, Math.min(85.05, latitude));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	/** The surface the overlays are drawn on, and where marker taps are found. */
	private class MapSurface extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float dotRadius;

		MapSurface(Context context) {
			super(context);
			dotRadius = 6 * context.getResources().getDisplayMetrics().density;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (Overlay overlay : map.getOverlays()) {
				if (overlay instanceof Polyline) {
					Polyline line = (Polyline) overlay;
					paint.setColor(line.color);
					paint.setStrokeWidth(line.width);
					List<LatLng> points = line.points;
					for (int i = 1; i < points.size(); i++) {
						PointF a = toScreen(points.get(i - 1));
						PointF b = toScreen(points.get(i));
						canvas.drawLine(a.x, a.y, b.x, b.y, paint);
					}
				} else if (overlay instanceof Marker) {
					Marker marker = (Marker) overlay;
					if (marker.position == null) {
						continue;
					}
					PointF p = toScreen(marker.position);
					Bitmap icon = marker.icon != null ? marker.icon.getBitmap() : null;
					if (icon != null) {
						canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
					} else {
						paint.setColor(0xFFE53935);
						canvas.drawCircle(p.x, p.y, dotRadius, paint);
					}
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				return true;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Marker hit = findMarker(event.getX(), event.getY());
				if (hit != null) {
					return map.performMarkerClick(hit);
				}
			}
			return super.onTouchEvent(event);
		}

		/** The topmost marker (highest z-index, then latest added) whose icon or dot covers (x, y). */
		private Marker findMarker(float x, float y) {
			Marker found = null;
			for (Overlay overlay : map.getOverlays()) {
				if (!(overlay instanceof Marker) || ((Marker) overlay).position == null) {
					continue;
				}
				Marker marker = (Marker) overlay;
				PointF p = toScreen(marker.position);
				Bitmap icon = marker.icon != null ? marker.icon.getBitmap() : null;
				boolean inside;
				if (icon != null) {
					inside = x >= p.x - icon.getWidth() / 2f && x <= p.x + icon.getWidth() / 2f
							&& y >= p.y - icon.getHeight() && y <= p.y;
				} else {
					inside = (x - p.x) * (x - p.x) + (y - p.y) * (y - p.y) <= 4 * dotRadius * dotRadius;
				}
				if (inside && (found == null || marker.zIndex >= found.zIndex)) {
					found = marker;
				}
			}
			return found;
		}
	}
}
