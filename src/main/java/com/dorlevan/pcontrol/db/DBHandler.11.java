package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorlevan.pcontrol.model.DiscountedProduct;
import com.dorlevan.pcontrol.model.InAppSettings;
import com.dorlevan.pcontrol.model.InappProduct;
import com.dorlevan.pcontrol.model.SeasonalProduct;
import com.dorlevan.pcontrol.util.Constant;

import java.util.ArrayList;
import java.util.List;

// Reads and writes the in-app purchase, seasonal, discounted, payment, feature and access token tables.
public class DBHandler {

	private SQLiteDatabase database;

	public String getSubscriptionCacheDuration() {
		String SCD_VALUE = "";
		Cursor cursor = null;
		try {
			// Reads only the row with id 1; returns an empty string when that row is missing or
			// the query throws.
			cursor = database.query("general_setting", new String[] { "subscription_cache_duration" }, "id = 1", null, null, null, null);
			if (cursor.moveToFirst()) {
				SCD_VALUE = cursor.getString(cursor.getColumnIndex("subscription_cache_duration"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionCacheDuration exception");
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return SCD_VALUE;
	}

	public long insertInappSettings(InAppSettings receivedSettings) {
		long id = 0;
		if (receivedSettings != null) {
			ContentValues contentValues = new ContentValues();
			// Stored as 1 or 0 because SQLite has no boolean type; getInappSettings reads it back
			// by comparing with 1.
			contentValues.put("active", (receivedSettings.isActive() == true) ? 1 : 0);
			contentValues.put("seasonal_offer_discount", receivedSettings.getSeasonalOfferDiscount());
			contentValues.put("seasonal_offer_product_id", receivedSettings.getSeasonalOfferProductId());
			contentValues.put("seasonal_offer_img_url", receivedSettings.getSeasonalOfferBannerUrl());
			contentValues.put("seasonal_offer_url", receivedSettings.getSeasonalOfferUrl());

			// Returns the new row id, or -1 when the insert fails; 0 means receivedSettings was
			// null and nothing was written.
			id = database.insert("inapp_settings", null, contentValues);
		}
		return id;
	}

	public String getBannerUrl(){
		String bannerUrl = "";

		// No WHERE or ORDER BY, so with several rows the first one SQLite returns is used; an
		// empty table gives an empty string.
		String selectQuery = "select seasonal_offer_img_url from inapp_settings";

		Cursor cursor = null;
		try{
			cursor = database.rawQuery(selectQuery,null);
			if(cursor.moveToFirst()){
				bannerUrl = cursor.getString(cursor.getColumnIndex("seasonal_offer_img_url"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}


		return bannerUrl;
	}

	public String getSeasonalSubsPlan(String productId) {
		String period = null;

		String[] colList = new String[] { "subscription_period" };

		// The match is a substring LIKE, so a productId that is part of a longer id also matches,
		// and the first row in unspecified order wins; null when nothing matches or the query
		// fails.
		Cursor cursor = null;
		try {
			cursor = database.query("seasonal_products", colList, "product_id LIKE ?", new String[] { "%" + productId + "%" }, null, null, null);

			if (cursor.moveToFirst()) {
				period = cursor.getString(cursor.getColumnIndex("subscription_period"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionPlan exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return period;
	}

	/**
	 * Returns a default InAppSettings when the table is empty. Unlike most readers here, query
	 * errors are not caught and propagate to the caller.
	 */
	public InAppSettings getInappSettings() {
		InAppSettings inAppSettings = new InAppSettings();
		String selectQuery = "select * from inapp_settings";
		Cursor cursor = database.rawQuery(selectQuery,null);
		if(cursor.moveToFirst()){
			inAppSettings.setActive(( cursor.getInt(cursor.getColumnIndex("active"))==1)?true:false);
			inAppSettings.setSeasonalOfferDiscount(cursor.getInt(cursor.getColumnIndex("seasonal_offer_discount")));
			inAppSettings.setSeasonalOfferBannerUrl(cursor.getString(cursor.getColumnIndex("seasonal_offer_img_url")));
			inAppSettings.setSeasonalOfferProductId(cursor.getString(cursor.getColumnIndex("seasonal_offer_product_id")));
			inAppSettings.setSeasonalOfferUrl(cursor.getString(cursor.getColumnIndex("seasonal_offer_url")));
		}
		if (cursor != null)
			cursor.close();
		return inAppSettings;
	}

	public void deleteInappSettings() {
		database.delete("inapp_settings", null, null);
		// Clearing the sqlite_sequence entry resets the AUTOINCREMENT counter, so the next
		// inserted row gets id 1 again; getSubscriptionCacheDuration-style "id = 1" lookups depend
		// on that numbering.
		database.execSQL("delete from sqlite_sequence where name='inapp_settings'");
	}

	public long insertInappSeasonalProducts(String productId,SeasonalProduct receivedProducts) {
		long id = 0;
		if (receivedProducts != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("product_id", receivedProducts.getProductId());
			contentValues.put("original_product_id", productId);
			contentValues.put("price", receivedProducts.getPrice());
			contentValues.put("subscription_period", receivedProducts.getSubscriptionPeriod());
			contentValues.put("title", receivedProducts.getTitle());
			contentValues.put("description", receivedProducts.getDescription());
			// getActive is written as given; readers treat only the value 1 as active.
			contentValues.put("active", receivedProducts.getActive());
			contentValues.put("created_on", System.currentTimeMillis());
			contentValues.put("updated_on", System.currentTimeMillis());

			id = database.insert("seasonal_products", null, contentValues);
		}
		return id;
	}

	public void deleteInappSeasonalProduct() {
		database.delete("seasonal_products", null, null);

		database.execSQL("delete from sqlite_sequence where name='seasonal_products'");
	}

	/**
	 * Returns all rows, active or not, in table order, and an empty list when there are none;
	 * errors are not caught.
	 */
	public List<SeasonalProduct> getSeasonalProducts() {
		List<SeasonalProduct> seasonalProducts = new ArrayList<SeasonalProduct>();
		String selectQuery = "select * from seasonal_products";

		Cursor cursor = database.rawQuery(selectQuery,null);

		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				SeasonalProduct seasonalProduct = new SeasonalProduct();
				seasonalProduct.setActive((cursor.getInt(cursor.getColumnIndex("active")) == 1) ? true : false);
				seasonalProduct.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				seasonalProduct.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				seasonalProduct.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
				seasonalProduct.setSubscriptionPeriod(cursor.getString(cursor.getColumnIndex("subscription_period")));
				seasonalProduct.setOriginalProductId(cursor.getString(cursor.getColumnIndex("original_product_id")));
				seasonalProduct.setTitle(cursor.getString(cursor.getColumnIndex("title")));

				seasonalProducts.add(seasonalProduct);
			}
		}
		if (cursor != null)
			cursor.close();
		return seasonalProducts;
	}

	public long insertInappDiscountedProducts(String productId, DiscountedProduct receivedProducts) {
		long id = 0;
		if (receivedProducts != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("product_id", receivedProducts.getProductId());
			contentValues.put("original_product_id", productId);
			contentValues.put("price", receivedProducts.getPrice());
			contentValues.put("subscription_period", receivedProducts.getSubscriptionPeriod());
			contentValues.put("title", receivedProducts.getTitle());
			contentValues.put("description", receivedProducts.getDescription());
			contentValues.put("active", receivedProducts.getActive());
			contentValues.put("created_on", System.currentTimeMillis());
			contentValues.put("updated_on", System.currentTimeMillis());

			id = database.insert("inapp_discounted_products", null, contentValues);
		}
		return id;
	}

	public void deleteInappDiscountedProduct() {
		database.delete("inapp_discounted_products", null, null);
		database.execSQL("delete from sqlite_sequence where name='inapp_discounted_products'");
	}

	public ArrayList<DiscountedProduct> getAlInappDiscountedProduct (){
		ArrayList<DiscountedProduct> products = new ArrayList<DiscountedProduct>();
		String[] colList = new String[]{"id", "product_id", "price", "subscription_period", "title", "description", "disc", "active"};

		Cursor cursor = null;
		try{
			// Only rows with active = 1 are returned, oldest id first; the disc column is selected
			// but not read into the product.
			cursor = database.query("inapp_discounted_products", colList, "active = 1", null, null, null, "id ASC");
			if(cursor.moveToFirst()){
				do {
					DiscountedProduct product = new DiscountedProduct();
					product.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
					product.setPrice(cursor.getString(cursor.getColumnIndex("price")));
					product.setSubscriptionPeriod(cursor.getString(cursor.getColumnIndex("subscription_period")));
					product.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					product.setActive((cursor.getInt(cursor.getColumnIndex("active")) == 1) ? true : false);
					products.add(product);
				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getAlInappDiscountedProduct exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return products;
	}


	public long insertInappProducts(InappProduct receivedProducts) {
		long id = 0;
		if (receivedProducts != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("product_id", receivedProducts.getProductId());
			contentValues.put("price", receivedProducts.getPrice());
			contentValues.put("key", receivedProducts.getKey());
			contentValues.put("subscription_period", receivedProducts.getSubscriptionPeriod());
			contentValues.put("title", receivedProducts.getTitle());
			contentValues.put("description", receivedProducts.getDescription());
			contentValues.put("disc", receivedProducts.getDisc());
			// A boolean put into ContentValues is stored by SQLite as 1 or 0, which matches the
			// active = 1 filter in getAlInappProduct.
			contentValues.put("active", receivedProducts.isActive());
			contentValues.put("created_on", System.currentTimeMillis());
			contentValues.put("updated_on", System.currentTimeMillis());

			id = database.insert("inapp_products", null, contentValues);
		}
		return id;
	}

	public void deleteInappProduct() {
		database.delete("inapp_products", null, null);

		database.execSQL("delete from sqlite_sequence where name='inapp_products'");
	}

	public ArrayList<InappProduct> getAlInappProduct (){
		ArrayList<InappProduct> products = new ArrayList<InappProduct>();
		String[] colList = new String[]{"id", "product_id", "price", "key", "subscription_period", "title", "description", "disc", "active"};

		Cursor cursor = null;
		try{
			cursor = database.query("inapp_products", colList, "active = 1", null, null, null, "id ASC");

			if(cursor.moveToFirst()){
				do {
					InappProduct product = new InappProduct();
					product.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
					product.setPrice(cursor.getString(cursor.getColumnIndex("price")));
					product.setKey(cursor.getInt(cursor.getColumnIndex("key")));
					product.setSubscriptionPeriod(cursor.getString(cursor.getColumnIndex("subscription_period")));
					product.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					product.setDisc(cursor.getInt(cursor.getColumnIndex("disc")));
					product.setActive((cursor.getInt(cursor.getColumnIndex("active")) == 1) ? true : false);
					products.add(product);
				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getAlInappProduct exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return products;
	}

	public int updatePaymentDetail(int parentServerId, String orderId, String productId, String startTime, String endTime, int active, long remainingTime) {
		int id = 0;

		ContentValues contentValues = new ContentValues();
		contentValues.put("active", active);
		contentValues.put("start_time", startTime);
		contentValues.put("end_time", endTime);
		contentValues.put("remaining_time", remainingTime);
		contentValues.put("updated_on", System.currentTimeMillis());

		// A null or empty orderId falls back to matching on parent and product alone, which can
		// update more than one purchase row.
		if(orderId!= null && !orderId.isEmpty()){
			// Only the order and product values are bound; parentServerId is an int, so it is
			// concatenated into the clause. With a non-empty orderId both must match; otherwise
			// every row of this parent whose product_id contains productId is updated. Returns the
			// number of rows changed, 0 when none matched.
			id = database.update("payment_detail", contentValues, "parent_server_id = " + parentServerId + " AND order_id = ? AND product_id LIKE ?", new String[] { orderId, "%" + productId + "%" });
		}else{
			id = database.update("payment_detail", contentValues, "parent_server_id = " + parentServerId + " AND product_id LIKE ?", new String[] { "%" + productId + "%" });
		}
		return id;
	}

	public long getSubscriptionServerId(int parentServerId) {
		long subscriptionServerId = 0;

		String[] colList = new String[]{"subscription_server_id"};

		Cursor cursor = null;
		try{
			// Ordered by id descending with a limit of 1, so the single row is the newest payment
			// row for this parent and moveToLast lands on the same row as moveToFirst would.
			// Returns 0 when the parent has no payment rows.
			cursor = database.query("payment_detail", colList, "parent_server_id = " + parentServerId, null, null, null, "id DESC", "1");

			if(cursor.moveToLast()){
				subscriptionServerId =  cursor.getLong(cursor.getColumnIndex("subscription_server_id"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionServerId exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return subscriptionServerId;
	}


	public String getSubscriptionPlan(String productId) {
		String period = null;

		String[] colList = new String[] { "subscription_period" };

		Cursor cursor = null;
		try {
			cursor = database.query("inapp_products", colList, "product_id LIKE ?", new String[] { "%" + productId + "%" }, null, null, null);

			if (cursor.moveToFirst()) {
				period = cursor.getString(cursor.getColumnIndex("subscription_period"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionPlan exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return period;
	}

	public String getSubscriptionPlanSeasonal(String productId) {
		String period = null;

		String[] colList = new String[] { "subscription_period" };

		Cursor cursor = null;
		try {
			cursor = database.query("seasonal_products", colList, "product_id LIKE ?", new String[] { "%" + productId + "%" }, null, null, null);

			if (cursor.moveToFirst()) {
				period = cursor.getString(cursor.getColumnIndex("subscription_period"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionPlan exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return period;
	}

	public String getSubscriptionPlanDiscounted(String productId) {
		String period = null;

		String[] colList = new String[] { "subscription_period" };

		Cursor cursor = null;
		try {
			cursor = database.query("inapp_discounted_products", colList, "product_id LIKE ?", new String[] { "%" + productId + "%" }, null, null, null);

			if (cursor.moveToFirst()) {
				period = cursor.getString(cursor.getColumnIndex("subscription_period"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionPlan exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return period;
	}

	public boolean isPurchaseActive(int parentServerId) {
		boolean purchaseStatus = false;

		String[] colList = new String[]{"active"};

		Cursor cursor = null;
		try{
			// Unlike getSubscriptionServerId, the newest row here is chosen by
			// subscription_server_id, not by id, so the two can read different rows when ids and
			// server ids are not in the same order.
			cursor = database.query("payment_detail", colList, "parent_server_id = " + parentServerId, null, null, null, "subscription_server_id DESC", "1");

			if(cursor.moveToLast()){
				purchaseStatus =  ( cursor.getInt(cursor.getColumnIndex("active")) == 1)? true : false;//0= false, 1=true
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "isPurchaseActive exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		// When Constant.IS_BYPASS_INAPP is set this returns true whatever the table holds,
		// including when the query failed or found nothing.
		return Constant.IS_BYPASS_INAPP? true : purchaseStatus;
	}

	public boolean existPaymentDetail(long subscriptionServerId) {
		boolean exist = false;
		String[] colList = new String[] { "id" };

		Cursor cursor = null;
		try {
			cursor = database.query("payment_detail", colList, "subscription_server_id = " + subscriptionServerId , null, null, null,null);

			// True when at least one payment row has this subscription_server_id; false also when
			// the query fails.
			exist = (cursor.moveToFirst()) ? true : false;  // if cursor.moveToFirst() is true then the payment detail exists
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return exist;
	}

	/**
	 * Takes the database as a parameter rather than using the field, so it can run during an
	 * upgrade before this handler's own database is set.
	 */
	public void insertDefaultFeaturesOnUpgrade(SQLiteDatabase database, int featureId, int status, int paid) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("feature_id", featureId);
		contentValues.put("created_on", System.currentTimeMillis());
		contentValues.put("updated_on", System.currentTimeMillis());
		contentValues.put("status", status);
		contentValues.put("paid", paid);

		database.insert("features", null, contentValues);

	}

	public boolean existDefaultFeatureIdOnUpgrade(SQLiteDatabase database, int featureId) {
		boolean result = false;
		String[] colList = new String[] { "id" };
		Cursor cursor = null;
		try {
			// Exceptions are not caught here, so a failure during the upgrade reaches the caller;
			// the finally block still closes the cursor.
			cursor = database.query("features", colList, "feature_id = " + featureId , null, null, null,null);

			if(cursor.getCount()>0)
				result = true;;

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public int updateDefaultFeatureOnUpgrade(SQLiteDatabase database, int featureId, int paidStatus) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("paid", paidStatus);
		contentValues.put("updated_on", System.currentTimeMillis());

		// Updates every row with this feature_id and returns how many changed, 0 when the feature
		// was never inserted.
		return database.update("features", contentValues, "feature_id = " + featureId, null);
	}

	public boolean existAccessToken(){
		boolean result = false;
		String[] colList = new String[] { "id" };

		Cursor cursor = null;
		try {
			cursor = database.query("access_token", colList,  null, null, null, null,null);

			// True when the table holds any row at all, whatever its id.
			result = (cursor.moveToFirst()) ? true : false;  // if cursor.moveToFirst() is true then an access token exists
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Each call adds a new row; nothing here removes an earlier token, so calling this when a
	 * token exists leaves more than one row.
	 */
	public void insertAccessToken(String accessToken) {

		ContentValues value = new ContentValues();
		value.put("access_token", accessToken);
		value.put("created_on", System.currentTimeMillis());
		value.put("updated_on", System.currentTimeMillis());
		database.insert("access_token", null, value);
	}

	public int updateAccessToken(String token){
		ContentValues contentValues = new ContentValues();
		contentValues.put("access_token", token);
		contentValues.put("updated_on", System.currentTimeMillis());

		// Only the row with id 1 is updated; if the token row has another id this changes nothing
		// and returns 0, so callers should check existAccessToken and insertAccessToken first.
		return database.update("access_token", contentValues, "id = 1", null);
	}
}
