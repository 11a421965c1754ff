// Stand-in for AMap's com.amap.api.maps.AMap, the native map renderer. Here the map keeps what it
// is handed (markers, lines, texts, camera, listeners, the phone's own position) and its view
// (MapView) paints them plainly: a light background with lines and pictures projected from
// latitude/longitude (Web Mercator, 256 pixels for the world at zoom 0) around the camera target.
// Tilt and bearing are kept but not drawn. A tap on a marker goes to OnMarkerClickListener (if it
// returns false, the marker's info window opens); markers are not dragged. The map may be
// changed from any thread; it repaints on its view's thread.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TextOptions;

public class AMap {
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;
	private static final int BACKGROUND = 0xFFF2EFE9;

	private View view;
	private boolean loaded;
	private CameraUpdate pending;
	private CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10f, 0f, 0f);
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<TextOptions> texts = new ArrayList<TextOptions>();
	private OnMapLoadedListener onMapLoadedListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private boolean trafficEnabled;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locationActive;
	private int myLocationType = 1;
	private Location myLocation;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			View v = view;
			if (v != null) {
				v.postInvalidate();
			}
		}
	};

	// Type 1 centres the camera on the first fix, types 2 and 3 follow every fix.
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			synchronized (AMap.this) {
				if (myLocation == null || myLocationType >= 2) {
					camera = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
							camera.zoom, camera.tilt, camera.bearing);
				}
				myLocation = location;
			}
			redraw.run();
		}
	};

	AMap() {
	}

	void attach(View view) {
		this.view = view;
	}

	/** The view has been laid out: fit a waiting box and report the map loaded, once. */
	void sizeKnown() {
		synchronized (this) {
			if (pending != null) {
				camera = fit(pending.bounds, pending.padding);
				pending = null;
			}
			if (loaded) {
				return;
			}
			loaded = true;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onMapLoadedListener != null) {
					onMapLoadedListener.onMapLoaded();
				}
			}
		});
	}

	void destroy() {
		setLocationActive(false);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public synchronized CameraPosition getCameraPosition() {
		return camera;
	}

	/** A box is fitted at once when the view has a size, else as soon as it gets one. */
	public synchronized void moveCamera(CameraUpdate update) {
		pending = null;
		if (update.bounds == null) {
			camera = update.position;
		} else if (width() == 0 || height() == 0) {
			pending = update;
		} else {
			camera = fit(update.bounds, update.padding);
		}
		redraw.run();
	}

	public synchronized Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, redraw);
		markers.add(marker);
		redraw.run();
		return marker;
	}

	/** With moveToCenter the camera fits all the new markers. */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boolean any = false;
		for (MarkerOptions o : options) {
			added.add(addMarker(o));
			if (o.getPosition() != null) {
				builder.include(o.getPosition());
				any = true;
			}
		}
		if (moveToCenter && any) {
			moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
		}
		return added;
	}

	public synchronized Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, redraw);
		polylines.add(polyline);
		redraw.run();
		return polyline;
	}

	public synchronized void addText(TextOptions options) {
		texts.add(options);
		redraw.run();
	}

	/** Removes every marker, line and text, and the shown own position until the next fix. */
	public synchronized void clear() {
		markers.clear();
		polylines.clear();
		texts.clear();
		myLocation = null;
		redraw.run();
	}

	/** Hands a picture of the map to the listener on the main looper (null before layout). */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap shot = null;
				View v = view;
				if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
					shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
					v.draw(new Canvas(shot));
				}
				listener.onMapScreenShot(shot);
			}
		});
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** Kept only: markers are not dragged on this map. */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	/** Kept only: taps on info windows are not reported by this map. */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Kept only: this map has no traffic to show. */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public synchronized void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		redraw.run();
	}

	/**
	 * Type 3 only follows here; the real map also turns with the phone's heading.
	 */
	public synchronized void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setLocationSource(LocationSource source) {
		setLocationActive(false);
		locationSource = source;
		setLocationActive(myLocationEnabled);
	}

	/** Shows the own position and activates the location source (deactivates it on false). */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		setLocationActive(enabled);
		redraw.run();
	}

	private void setLocationActive(boolean active) {
		if (locationSource == null || active == locationActive) {
			return;
		}
		locationActive = active;
		if (active) {
			locationSource.activate(myLocationListener);
		} else {
			locationSource.deactivate();
		}
	}

	private int width() {
		return view == null ? 0 : view.getWidth();
	}

	private int height() {
		return view == null ? 0 : view.getHeight();
	}

	/** Pixels for one degree of longitude at the camera's zoom. */
	private double scale() {
		return 256 * Math.pow(2, camera.zoom) / 360;
	}

	private static double mercator(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}

	private static double inverseMercator(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y))) - Math.PI / 2);
	}

	synchronized Point toScreen(LatLng point) {
		double s = scale();
		return new Point((int) Math.round(width() / 2.0 + (point.longitude - camera.target.longitude) * s),
				(int) Math.round(height() / 2.0 - (mercator(point.latitude) - mercator(camera.target.latitude)) * s));
	}

	synchronized LatLng fromScreen(Point point) {
		double s = scale();
		return new LatLng(inverseMercator(mercator(camera.target.latitude) - (point.y - height() / 2.0) / s),
				camera.target.longitude + (point.x - width() / 2.0) / s);
	}

	/** The camera that shows the box padding pixels in from each edge, between zoom 3 and 19. */
	private CameraPosition fit(LatLngBounds bounds, int padding) {
		double south = mercator(bounds.southwest.latitude);
		double north = mercator(bounds.northeast.latitude);
		double west = bounds.southwest.longitude;
		double east = bounds.northeast.longitude;
		double degreesPerPixel = Math.max((east - west) / Math.max(width() - 2 * padding, 1),
				(north - south) / Math.max(height() - 2 * padding, 1));
		float zoom = MAX_ZOOM;
		if (degreesPerPixel > 0) {
			zoom = (float) (Math.log(360 / (256 * degreesPerPixel)) / Math.log(2));
		}
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		return new CameraPosition(new LatLng(inverseMercator((south + north) / 2), (west + east) / 2),
				zoom, camera.tilt, camera.bearing);
	}

	synchronized void draw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		Projection projection = getProjection();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (Iterator<Polyline> it = polylines.iterator(); it.hasNext();) {
			Polyline line = it.next();
			if (line.isRemoved()) {
				it.remove();
			} else {
				line.draw(canvas, projection);
			}
		}
		for (TextOptions text : texts) {
			Point p = toScreen(text.getPosition());
			paint.setTypeface(text.getTypeface());
			paint.setTextSize(text.getFontSize());
			float half = paint.measureText(text.getText()) / 2;
			canvas.save();
			canvas.rotate(-text.getRotate(), p.x, p.y);
			paint.setColor(text.getBackgroundColor());
			canvas.drawRect(p.x - half - 4, p.y + paint.ascent() - 4, p.x + half + 4, p.y + paint.descent() + 4, paint);
			paint.setColor(text.getFontColor());
			canvas.drawText(text.getText(), p.x - half, p.y, paint);
			canvas.restore();
		}
		if (myLocationEnabled && myLocation != null) {
			Point p = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
			float radius = (float) (myLocation.getAccuracy() * scale() / 111320);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(myLocationStyle.getRadiusFillColor());
			canvas.drawCircle(p.x, p.y, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(myLocationStyle.getStrokeWidth());
			paint.setColor(myLocationStyle.getStrokeColor());
			canvas.drawCircle(p.x, p.y, radius, paint);
			BitmapDescriptor icon = myLocationStyle.getMyLocationIcon();
			if (icon != null) {
				Bitmap b = icon.getBitmap(view.getContext());
				canvas.drawBitmap(b, p.x - b.getWidth() / 2, p.y - b.getHeight() / 2, null);
			}
		}
		for (Iterator<Marker> it = markers.iterator(); it.hasNext();) {
			Marker marker = it.next();
			if (marker.isRemoved()) {
				it.remove();
			} else {
				marker.draw(canvas, view.getContext(), projection);
			}
		}
		for (Marker marker : markers) {
			if (marker.isInfoWindowShown()) {
				drawInfoWindow(canvas, marker);
			}
		}
	}

	/** The adapter's own window when it gives one, else the marker's title box. */
	private void drawInfoWindow(Canvas canvas, Marker marker) {
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		// getInfoContents is never asked here; the real map puts that view in its default frame
		// when getInfoWindow gives null.
		if (window == null) {
			marker.drawInfoWindow(canvas);
			return;
		}
		window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
		Rect at = marker.getDrawnBounds();
		canvas.save();
		canvas.translate(at.centerX() - window.getMeasuredWidth() / 2, at.top - window.getMeasuredHeight());
		window.draw(canvas);
		canvas.restore();
	}

	/** A tap at view pixels: the topmost marker there is clicked. */
	void tap(int x, int y) {
		Marker hit = null;
		synchronized (this) {
			for (Marker marker : markers) {
				if (!marker.isRemoved() && marker.getDrawnBounds().contains(x, y)) {
					hit = marker;
				}
			}
		}
		if (hit == null) {
			return;
		}
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit)) {
			synchronized (this) {
				for (Marker marker : markers) {
					if (marker != hit && marker.isInfoWindowShown()) {
						marker.hideInfoWindow();
					}
				}
			}
			hit.showInfoWindow();
		}
	}

	public interface OnMapLoadedListener {
		public void onMapLoaded();
	}

	public interface OnMapScreenShotListener {
		public void onMapScreenShot(Bitmap bitmap);
	}

	public interface OnMarkerClickListener {
		public boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		public void onMarkerDragStart(Marker marker);

		public void onMarkerDrag(Marker marker);

		public void onMarkerDragEnd(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		public void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		public View getInfoWindow(Marker marker);

		public View getInfoContents(Marker marker);
	}

	/** Callers only name it as a parameter type; this map moves the camera at once. */
	public interface CancelableCallback {
	}
}
