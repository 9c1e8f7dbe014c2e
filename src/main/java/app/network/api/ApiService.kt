/*
 * Declares the Retrofit endpoints the app calls, each as a suspend function that has to run inside
 * a coroutine. Almost every call takes its full address through @Url and its headers through
 * @HeaderMap, so the caller builds both for each request. A relative @Url is resolved against the
 * Retrofit base URL, and an absolute one is used as is. Replies are decoded straight into the
 * model types, so a non-2xx status is thrown as HttpException. Only registerApp returns Response,
 * which leaves the status and error body for the caller to read.
 */
package app.network.api

import com.lantaren.app877.network.models.adminLogout.EmptyClass
import com.lantaren.app877.network.models.asyncDashboard.DashboardData
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.authCookies.AuthCookiesData
import com.lantaren.app877.network.models.blogCategories.BlogCategories
import com.lantaren.app877.network.models.cart.CouponModelElement
import com.lantaren.app877.network.models.changePassword.ChangePasswordData
import com.lantaren.app877.network.models.checkoutFields.CheckoutFieldData
import com.lantaren.app877.network.models.countries.CountryData
import com.lantaren.app877.network.models.customApi.pages.CustomPageList
import com.lantaren.app877.network.models.customApi.webview.CustomApiWebview
import com.lantaren.app877.network.models.customMenu.CustomMenu
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.filterSort.FilterResponse
import com.lantaren.app877.network.models.forgotPassword.ForgotPasswordData
import com.lantaren.app877.network.models.initData.InitData
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.network.models.login.VerifyUserData
import com.lantaren.app877.network.models.order.CreateOrderResponse
import com.lantaren.app877.network.models.order.GetOrderDetails
import com.lantaren.app877.network.models.pageDetailResponse.PageDetailResponse
import com.lantaren.app877.network.models.pagesData.PagesData
import com.lantaren.app877.network.models.payments.PaymentMethodResponse
import com.lantaren.app877.network.models.postDetailResponse.PostDetailResponse
import com.lantaren.app877.network.models.postDetailResponse.PostDetailResponseItem
import com.lantaren.app877.network.models.postsData.PostsData
import com.lantaren.app877.network.models.productCategory.ProductCategoryResponse
import com.lantaren.app877.network.models.reviewRating.ReviewRatingData
import com.lantaren.app877.network.models.reviews.ReviewData
import com.lantaren.app877.network.models.rewards.EffectiveRewardsDiscountModel
import com.lantaren.app877.network.models.rewards.RewardDiscountModel
import com.lantaren.app877.network.models.rewards.RewardsData
import com.lantaren.app877.network.models.settings.SettingsData
import com.lantaren.app877.network.models.shipping.ShippingMethodModel
import com.lantaren.app877.network.models.shipping.ShippingMethodResponse
import com.lantaren.app877.network.models.submitReview.SubmitReviewData
import com.lantaren.app877.network.models.userProfile.UserProfileData
import com.lantaren.app877.network.models.variations.VariationsData
import com.lantaren.app877.network.response.AllAppsResponse
import com.google.gson.JsonElement
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** Retrofit refuses the wildcard Kotlin would write for the Map<String, Any> bodies. */
@JvmSuppressWildcards
interface ApiService {

    // region Services Calls ********

    @GET
    suspend fun getAuthCookies(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): AuthCookiesData

    /**
     * Every value in headers must be non-null when the call is made, because Retrofit rejects a
     * header map entry holding null with IllegalArgumentException.
     */
    @GET
    suspend fun getDefaultData(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): DefaultData

    /**
     * The JSON reply is decoded into SettingsData; a body that does not match fails in the
     * converter and is thrown to the caller.
     */
    @GET
    suspend fun getSettings(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): SettingsData

    @GET
    suspend fun getInit(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): InitData

    /**
     * The reply must be a JSON array; each element becomes one FilterResponse, and an empty array
     * yields an empty list.
     */
    @GET
    suspend fun getFilters(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): List<FilterResponse>

    /**
     * The reply follows the same bare-array rule as getFilters, with ProductCategoryResponse
     * elements.
     */
    @GET
    suspend fun getProductCategories(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): List<ProductCategoryResponse>

    /**
     * Unlike the two list calls above, this reply is a single BlogCategories object.
     */
    @GET
    suspend fun getBlogCategories(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): BlogCategories


    // endregion

    // region Auth Services *******

    @POST("user/user-app")
    suspend fun registerApp(
      @HeaderMap headers: Map<String, String?>,
      @Body body: HashMap<String, Any>
    ): Response<AllAppsResponse>

    /**
     * body is serialized whole as the request body, so its keys become the JSON field names; its
     * values may be any type the converter can write.
     */
    @POST
    suspend fun login(
      @Url url: String,
      @HeaderMap headers: Map<String, String?>,
      @Body body: Map<String, Any>
    ): LoginData

    /**
     * The body shape matches login except that every value must be a String; both calls return
     * LoginData.
     */
    @POST
    suspend fun loginSocial(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @Body body: Map<String, String>
    ): LoginData

    /**
     * The path is fixed, so it always resolves against the base URL. Only the headers go with this
     * POST, and the reply decodes into EmptyClass.
     */
    @POST("user/logout")
    suspend fun logout(
        @HeaderMap headers: Map<String, String?>
    ): EmptyClass

    @GET
    suspend fun getUserProfile(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): UserProfileData

    /**
     * The reply is decoded as UserProfileData, the same type getUserProfile returns.
     */
    @POST
    suspend fun updateUserProfile(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @Body body: Map<String, Any>
    ): UserProfileData

    /**
     * The string-only body is sent as the JSON request body and the reply is decoded into
     * ChangePasswordData.
     */
    @POST
    suspend fun changePassword(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @Body body: Map<String, String>
    ): ChangePasswordData

    /**
     * The body follows the same string-only rule as changePassword; the reply decodes into
     * ForgotPasswordData.
     */
    @POST
    suspend fun forgotPassword(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @Body body: Map<String, String>
    ): ForgotPasswordData

    /**
     * The string map is posted as the body, and the reply decodes into VerifyUserData.
     */
    @POST
    suspend fun verifyUser(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @Body body: Map<String, String>
    ): VerifyUserData

    // endregion

    // region CUSTOM HOME SERVICES

      @GET
      suspend fun getCustomMenu(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @Query("menu_name") menuType: String
      ): CustomMenu

    // endregion

    // region CUSTOM CONTENT SERVICES

      @GET
      suspend fun getCustomPages(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
      ): CustomPageList
    // endregion

      @GET
      suspend fun getCustomPagesByUrl(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
      ): CustomPageList

    // region COUNTRY SERVICES *********
      @GET
      suspend fun getCountries(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
      ): CountryData
    // endregion

    // region CHECKOUT SERVICES *********
      @GET
      suspend fun getCheckoutFields(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
      ): CheckoutFieldData

      /**
       * The reply is a bare JSON array of coupons; an empty array gives an empty list.
       */
      @GET
      suspend fun getCoupons(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
      ): List<CouponModelElement>

      /**
       * This is a POST despite its name, because ShippingMethodModel travels as the request body,
       * which Retrofit does not allow on a GET.
       */
      @POST
      suspend fun getShippingMethods(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @Body body: ShippingMethodModel
      ): List<ShippingMethodResponse>

      @GET
      suspend fun getPaymentMethods(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String?>
      ): List<PaymentMethodResponse>
    // endregion

    // region REWARDS SERVICES *********
      @GET
      suspend fun getRewards(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
      ): RewardsData

      /**
       * This is a POST for the same reason as getShippingMethods: the
       * EffectiveRewardsDiscountModel has to go as the body.
       */
      @POST
      suspend fun getEffectiveRewardsDiscount(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @Body body: EffectiveRewardsDiscountModel
      ): List<RewardDiscountModel>
    // endregion

      @GET
      suspend fun getOrders(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @QueryMap query: HashMap<String, Any>
      ): List<CreateOrderResponse>

    /**
     * The array reply is collected into a mutable ArrayList rather than a read-only List.
     */
    @GET
    suspend fun getDashboardValues(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): ArrayList<Value>

    /**
     * DELETE sends no body, and the reply is still decoded as UserProfileData.
     */
    @DELETE
    suspend fun deleteAccount(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
    ): UserProfileData

    @GET
    suspend fun getDashboard(
        @Url url:String,
        @HeaderMap headers:Map<String,String?>,
    ):DashboardData

    /**
     * This returns a single Value object, whereas getDashboardValues expects an array of them.
     */
    @GET
    suspend fun getDashboardValue(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): Value

    /**
     * Every map entry becomes a field of the JSON body; the values may mix strings, numbers or
     * nested maps the converter can write.
     */
    @POST
    suspend fun createOrder(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @Body body: HashMap<String, Any>
    ): CreateOrderResponse

    /**
     * The reply is kept as an untyped Gson JsonElement, so the caller has to walk or convert the
     * tree itself.
     */
    @POST
    suspend fun fetchOrderDetails(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @Body body: GetOrderDetails
    ): JsonElement

    @GET
    suspend fun getVariations(
      @Url url: String,
      @HeaderMap headers: Map<String, String?>
    ): VariationsData

    /**
     * Retrofit binds parameters by annotation, not position, so taking the body before headers
     * changes nothing on the wire.
     */
    @POST
    suspend fun submitReview(
        @Url url: String,
        @Body map: HashMap<String, Any>,
        @HeaderMap headers: Map<String, String?>
    ): SubmitReviewData

    /**
     * Each map entry is appended to url as name=value through toString, so an entry ("a", 2) adds
     * a=2, joined with & after any query already in url.
     */
    @GET
    suspend fun getReviewRating(
      @Url url: String,
      @QueryMap map: HashMap<String, Int>,
      @HeaderMap headers: Map<String, String?>
    ): ReviewRatingData

    /**
     * Values are written with toString, and the HashMap<String, Any> type keeps null values out.
     */
    @GET
    suspend fun getReviews(
      @Url url: String,
      @QueryMap map: HashMap<String, Any>,
      @HeaderMap headers: Map<String, String?>
    ): ReviewData

  // region POSTS SERVICES *****

    @GET
    suspend fun getPostsByQuery(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @QueryMap queryMap: HashMap<String, Any>
    ): PostsData

    /**
     * This is the same query-map mechanism, limited to String values.
     */
    @GET
    suspend fun getPageDetail(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @QueryMap queryMap: HashMap<String, String>
    ): PageDetailResponse

    /**
     * Each entry in queryMap becomes a query parameter, and the reply decodes into
     * PostDetailResponse.
     */
    @GET
    suspend fun getPostDetail(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @QueryMap queryMap: HashMap<String, Any>
    ): PostDetailResponse

    /**
     * There is no query map, so anything beyond the headers has to be part of url.
     */
    @GET
    suspend fun getPostDetailItem(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): PostDetailResponseItem

    /**
     * The map entries go out as query parameters, and the reply decodes into PagesData.
     */
    @GET
    suspend fun getPages(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @QueryMap map: HashMap<String, Any>
    ): PagesData

    @GET
    suspend fun getPosts(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @QueryMap body: HashMap<String, Any>
    ): PostsData
  // endregion

  // region FOR CUSTOM UI SERVICES *****
    @GET
    suspend fun getValueList(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>,
        @QueryMap map: HashMap<String, Any>
    ): List<Value>

    /**
     * This is a plain GET decoded into CustomApiWebview.
     */
    @GET
    suspend fun getCustomApiWebview(
        @Url url: String,
        @HeaderMap headers: Map<String, String?>
    ): CustomApiWebview

  // endregion

}
