/*
 * Stores PathMarks rows through the user DAO session, turns route strings and point files into map
 * coordinates, and keeps an in-memory list of points and times. parseRoute and loadFromFile share
 * one lazily created CoordinateConverter that converts from COMMON coordinates. loadFromFile
 * clears and refills the shared points list through the singleton, and getPoints returns that same
 * list without copying it. Malformed numbers parse to 0, and any entry whose latitude parses to 0
 * is dropped.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.PathMarks;
import com.zenvolio.core.database.dao.PathMarksDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PathMarksManager {

	private static PathMarksManager instance;
	private CoordinateConverter converter;
	private LatLng convertedPoint;
	/**
	 * addPoint appends to points and times together.
	 */
	private List<LatLng> points = new ArrayList<>();
	private List<Long> times = new ArrayList<>();

	private PathMarksManager() {

	}

	public static PathMarksManager getInstance() {
		if (instance == null) {
			instance = new PathMarksManager();
		}
		return instance;
	}

	/**
	 * Builds a PathMarks row from the arguments and returns the id from insertOrReplace, or -1 if
	 * the database call throws.
	 */
	public long saveMarker(long pathId, long indexId, long rid, int makerType) {
		PathMarks pathMarks = new PathMarks();
		pathMarks.setPathId(pathId);
		pathMarks.setIndexId(indexId);
		pathMarks.setRid(rid);
		pathMarks.setMakerType(makerType);
		long id = -1;
		try {
			id = BaseApplication.getUserDaoSession().getPathMarksDao().insertOrReplace(pathMarks);
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * Returns the last row of the unordered query result that matches all three keys, or null if
	 * there is none; unlike saveMarker, this method lets exceptions propagate.
	 */
	public PathMarks getLastMarker(long pathId, long indexId, long rid) {
		QueryBuilder<PathMarks> queryBuilder = BaseApplication.getUserDaoSession().getPathMarksDao().queryBuilder();
		List<PathMarks> infos = queryBuilder.where(PathMarksDao.Properties.PathId.eq(pathId),
				PathMarksDao.Properties.IndexId.eq(indexId),
				PathMarksDao.Properties.Rid.eq(rid)).list();
		return (infos != null && infos.size() > 0) ? infos.get(infos.size() - 1) : null;
	}

	/**
	 * Returns 0 for null or non-numeric text, so "12a" gives 0 and a bad type field becomes type
	 * 0.
	 */
	private long parseLongValue(String strInfo) {

		long info = 0;
		try {
			info = Long.valueOf(strInfo);
		} catch (Exception e) {
		}

		return info;
	}

	/**
	 * Any parse failure yields 0, which both parsers treat as a missing latitude.
	 */
	public static double parseDoubleValue(String strInfo) {

		double info = 0;
		try {
			info = Double.valueOf(strInfo);
		} catch (Exception e) {
		}

		return info;
	}


	/**
	 * Non-static inner class that pairs the integer type from a route entry with its converted
	 * coordinate.
	 */
	public class PathPoint {

		private int type;
		private LatLng latLng;

		public PathPoint(int type, LatLng latLng) {
			this.type = type;
			this.latLng = latLng;
		}

		public LatLng getLatLng() {
			return latLng;
		}

		public int getType() {
			return type;
		}
	}

	public List<LatLng> getPoints() {
		return points;
	}

	/**
	 * 解析以 "|" 分隔的路线点，每个点格式为 类型,纬度,经度,其他
	 */
	public List<PathPoint> parseRoute(String route) {
		List<PathPoint> pathPoints = new ArrayList<>();
		if (converter == null) {
			converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.COMMON);
		}
		if (!TextUtils.isEmpty(route)) {
			String[] strings = route.split("\\|");

			String[] temp = null;
			if (strings != null && strings.length > 0) {
				for (String point : strings) {
					if (point != null) {
						temp = point.split(",");
						// For example, "2,39.9,116.4,x" has four fields and a nonzero latitude, so
						// it becomes a PathPoint of type 2 at the converted (39.9, 116.4);
						// "2,0,116.4,x" and any three-field entry are skipped.
						if (temp != null && temp.length == 4 && parseDoubleValue(temp[1]) != 0) {
							// coord returns the converter, which is why it is reassigned here; the
							// convertedPoint field ends up holding the last point converted.
							converter = converter.coord(new LatLng(parseDoubleValue(temp[1]), parseDoubleValue(temp[2])));
							convertedPoint = converter.convert();
							pathPoints.add(new PathPoint((int) parseLongValue(temp[0]), convertedPoint));
						}
					}
				}
			}
		}
		return pathPoints;
	}

	public void addPoint(LatLng point, long time) {
		points.add(point);
		times.add(time);
	}

	public boolean loadFromFile(File file) {
		if (converter == null) {
			converter = new CoordinateConverter();
		}
		// Unlike parseRoute, this sets the source type on every call, not only when the converter
		// is first created.
		converter.from(CoordinateConverter.CoordType.COMMON);

		if (file != null && file.exists()) {
			// Clears points before reading, so a successful load replaces the list instead of
			// appending to it.
			getInstance().clearPoints();
			try (FileReader fr = new FileReader(file);
				 BufferedReader bufferedReader = new BufferedReader(fr)) {
				String data = "";
				String[] temp;
				while ((data = bufferedReader.readLine()) != null) {
					if (!TextUtils.isEmpty(data)) {
						temp = data.split(",");
						// Each line must be lat,lng,time; for example, "39.9,116.4,1600" adds the
						// converted point with time 1600, while a line with zero latitude or a
						// different field count is skipped.
						if (temp != null && temp.length == 3 && parseDoubleValue(temp[0]) != 0) {
							converter = converter.coord(new LatLng(parseDoubleValue(temp[0]), parseDoubleValue(temp[1])));
							convertedPoint = converter.convert();
							getInstance().addPoint(convertedPoint, parseLongValue(temp[2]));
						}
					}
				}
				// Returns true once the file has been read to the end, even if no line was
				// accepted.
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void clearPoints() {
		points.clear();
	}


}
