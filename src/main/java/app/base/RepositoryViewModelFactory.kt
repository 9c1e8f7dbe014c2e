/*
 * Builds view models that all share one repository object, with the view-model provider calling
 * create for the class it needs. create walks a fixed list of view-model classes in order and
 * downcasts the repository to the type that view model's constructor expects. It then returns the
 * new instance. Results are correct only if the caller pairs each view model with the matching
 * repository subtype, because nothing checks the pairing before the cast runs.
 */
package app.base

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.AddressRepository
import app.repository.AdditionalFieldRepository
import app.repository.ApplyCouponRepository
import app.repository.ApiBackedRepository
import app.repository.ApiBackedRepositoryAlt
import app.repository.ApiBackedRepositoryThree
import app.repository.ApiBackedRepositoryTwo
import app.repository.ApiRepository
import app.repository.ApiRepositoryOne
import app.repository.ApiRepositoryThree
import app.repository.ApiRepositoryTwo
import app.repository.CategoryRepository
import app.repository.CustomPageRepository
import app.repository.GenericApiRepository
import app.repository.DefaultErrorRepository
import app.repository.DetailsRepository
import app.repository.FieldEditorRepository
import app.repository.ForgotPasswordRepository
import app.repository.LoginRepository
import app.repository.MenuRepository
import app.repository.MyAppsRepository
import app.repository.MyOrdersRepository
import app.repository.PageListRepository
import app.repository.PostListRepository
import app.repository.ProductCategoryRepository
import app.repository.ProductDetailsRepository
import app.repository.ProductListRepository
import app.repository.ProfileRepository
import app.repository.ReviewsRepository
import app.repository.ShippingRepository
import app.repository.WebviewRepository
import app.viewmodel.AdditionalFieldViewModel
import app.viewmodel.AddressViewModel
import app.viewmodel.AppInitViewModel
import app.viewmodel.BillingViewModel
import app.viewmodel.CategoryViewModel
import app.viewmodel.CheckoutViewModel
import app.viewmodel.ConfigViewModel
import app.viewmodel.CouponViewModel
import app.viewmodel.CountryRewardsViewModel
import app.viewmodel.DefaultErrorViewModel
import app.viewmodel.DetailsViewModel
import app.viewmodel.ForgotPasswordViewModel
import app.viewmodel.FieldEditorViewModel
import app.viewmodel.FormViewModel
import app.viewmodel.HomeViewModel
import app.viewmodel.LoginViewModel
import app.viewmodel.MenuViewModel
import app.viewmodel.MyAppsViewModel
import app.viewmodel.NoOpViewModel
import app.viewmodel.PageContentViewModel
import app.viewmodel.PagesViewModel
import app.viewmodel.ProductCategoryViewModel
import app.viewmodel.ProductListViewModel
import app.viewmodel.ProductListViewModel2
import app.viewmodel.ProductViewModel
import app.viewmodel.ProfileViewModel
import app.viewmodel.ReviewsViewModel
import app.viewmodel.RewardsViewModel
import app.viewmodel.ShippingViewModel
import app.viewmodel.WebViewModel
import app.viewmodel.WishlistViewModel

/**
 * One factory holds exactly one repository, so every view model it creates gets that same object,
 * and screens that need a different repository need their own factory. application may be null as
 * long as neither AppInitViewModel nor DefaultErrorViewModel is ever requested.
 */
class RepositoryViewModelFactory (
    private val repository: BaseRepository,
    private val application: Application?
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * The unchecked cast to T holds only because each branch builds an instance of the class it
     * just tested for, which the compiler cannot verify. A wrong repository type fails as a
     * ClassCastException at the repository cast, which is evaluated before the view model's
     * constructor runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tested top to bottom and the first match wins. isAssignableFrom is true
        // when modelClass is the listed class or one of its supertypes, so a request for a type
        // shared by several listed classes resolves to whichever comes first. For example,
        // create(LoginViewModel::class.java) passes over the five earlier tests, unless one of
        // those classes extends LoginViewModel. It then returns LoginViewModel(repository as
        // LoginRepository).
        return when {
            // application!! throws NullPointerException when the factory was built with a null
            // Application. Pass null only to factories that never create this model or
            // DefaultErrorViewModel.
            modelClass.isAssignableFrom(AppInitViewModel::class.java) ->
                AppInitViewModel(repository as ApiBackedRepositoryThree, application!!) as T

            modelClass.isAssignableFrom(MyAppsViewModel::class.java) ->
                MyAppsViewModel(repository as MyAppsRepository) as T

            modelClass.isAssignableFrom(MenuViewModel::class.java) ->
                MenuViewModel(repository as MenuRepository) as T

            modelClass.isAssignableFrom(PageContentViewModel::class.java) ->
                PageContentViewModel(repository as PageListRepository) as T

            modelClass.isAssignableFrom(ProductListViewModel::class.java) ->
                ProductListViewModel(repository as PostListRepository) as T

            modelClass.isAssignableFrom(LoginViewModel::class.java) ->
                LoginViewModel(repository as LoginRepository) as T

            modelClass.isAssignableFrom(ForgotPasswordViewModel::class.java) ->
                ForgotPasswordViewModel(repository as ForgotPasswordRepository) as T

            modelClass.isAssignableFrom(ProfileViewModel::class.java) ->
                ProfileViewModel(repository as ProfileRepository) as T

            // WishlistViewModel is built from a settings repository (ApiRepositoryThree), while
            // NoOpViewModel takes a wish-list repository (ApiRepository).
            modelClass.isAssignableFrom(WishlistViewModel::class.java) ->
                WishlistViewModel(repository as ApiRepositoryThree) as T

            modelClass.isAssignableFrom(DetailsViewModel::class.java) ->
                DetailsViewModel(repository as DetailsRepository) as T

            modelClass.isAssignableFrom(WebViewModel::class.java) ->
                WebViewModel(repository as WebviewRepository) as T

            modelClass.isAssignableFrom(PagesViewModel::class.java) ->
                PagesViewModel(repository as CustomPageRepository) as T

            modelClass.isAssignableFrom(ConfigViewModel::class.java) ->
                ConfigViewModel(repository as GenericApiRepository) as T

            // The numbered ApiBacked and ApiRepository types are distinct, and each view model
            // here expects the exact one it is cast to. For example, handing
            // ApiBackedRepositoryThree to a factory asked for HomeViewModel throws
            // ClassCastException.
            modelClass.isAssignableFrom(HomeViewModel::class.java) ->
                HomeViewModel(repository as ApiBackedRepositoryAlt) as T

            modelClass.isAssignableFrom(CategoryViewModel::class.java) ->
                CategoryViewModel(repository as CategoryRepository) as T

            modelClass.isAssignableFrom(ProductViewModel::class.java) ->
                ProductViewModel(repository as ProductDetailsRepository) as T

            modelClass.isAssignableFrom(ProductListViewModel2::class.java) ->
                ProductListViewModel2(repository as ProductListRepository) as T

            modelClass.isAssignableFrom(ProductCategoryViewModel::class.java) ->
                ProductCategoryViewModel(repository as ProductCategoryRepository) as T

            modelClass.isAssignableFrom(ReviewsViewModel::class.java) ->
                ReviewsViewModel(repository as ReviewsRepository) as T

            modelClass.isAssignableFrom(BillingViewModel::class.java) ->
                BillingViewModel(repository as ApiBackedRepository) as T

            modelClass.isAssignableFrom(ShippingViewModel::class.java) ->
                ShippingViewModel(repository as ShippingRepository) as T

            // CountryRewardsViewModel is paired with the cart repository (ApiBackedRepositoryTwo) rather
            // than the rewards repository (ApiRepositoryTwo), which goes to RewardsViewModel.
            modelClass.isAssignableFrom(CountryRewardsViewModel::class.java) ->
                CountryRewardsViewModel(repository as ApiBackedRepositoryTwo) as T

            modelClass.isAssignableFrom(CouponViewModel::class.java) ->
                CouponViewModel(repository as ApplyCouponRepository) as T

            modelClass.isAssignableFrom(RewardsViewModel::class.java) ->
                RewardsViewModel(repository as ApiRepositoryTwo) as T

            modelClass.isAssignableFrom(FieldEditorViewModel::class.java) ->
                FieldEditorViewModel(repository as FieldEditorRepository) as T

            modelClass.isAssignableFrom(AddressViewModel::class.java) ->
                AddressViewModel(repository as AddressRepository) as T

            // AdditionalFieldViewModel is built from an AdditionalFieldRepository, while LoginViewModel
            // takes a LoginRepository.
            modelClass.isAssignableFrom(AdditionalFieldViewModel::class.java) ->
                AdditionalFieldViewModel(repository as AdditionalFieldRepository) as T

            modelClass.isAssignableFrom(AdditionalFieldViewModel::class.java) ->
                AdditionalFieldViewModel(repository as AdditionalFieldRepository) as T

            // CheckoutViewModel takes ApiRepositoryOne, and NoOpViewModel below takes the plain
            // ApiRepository, so the two are not interchangeable despite the similar names.
            modelClass.isAssignableFrom(CheckoutViewModel::class.java) ->
                CheckoutViewModel(repository as ApiRepositoryOne) as T

            modelClass.isAssignableFrom(FormViewModel::class.java) ->
                FormViewModel(repository as MyOrdersRepository) as T

            modelClass.isAssignableFrom(NoOpViewModel::class.java) ->
                NoOpViewModel(repository as ApiRepository) as T

            // Like the AppInitViewModel branch, this one dereferences application with !!, so it
            // needs a non-null Application.
            modelClass.isAssignableFrom(DefaultErrorViewModel::class.java) ->
                DefaultErrorViewModel(repository as DefaultErrorRepository, application!!) as T

            else -> {
                // Any class with no branch above ends here, including a new view model that has
                // not been given its own branch and repository cast before this else.
                throw (IllegalArgumentException("------ViewModel Class not found!"))
            }
        }
    }
}
