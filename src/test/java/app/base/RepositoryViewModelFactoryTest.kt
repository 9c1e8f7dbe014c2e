package app.base

import android.app.Application
import androidx.lifecycle.ViewModel
import app.network.api.ApiService
import app.repository.ApiBackedRepositoryAlt
import app.repository.ApiBackedRepositoryThree
import app.repository.ApiRepository
import app.repository.DefaultErrorRepository
import app.repository.PostListRepository
import app.repository.ProductListRepository
import app.viewmodel.AppInitViewModel
import app.viewmodel.DefaultErrorViewModel
import app.viewmodel.HomeViewModel
import app.viewmodel.NoOpViewModel
import app.viewmodel.ProductListViewModel
import app.viewmodel.ProductListViewModel2
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** The factory builds each screen's view model from the repository that screen creates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoryViewModelFactoryTest {
    private val api = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ ->
        throw UnsupportedOperationException()
    } as ApiService
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun <T : ViewModel> build(repository: BaseRepository, type: Class<T>): T =
        RepositoryViewModelFactory(repository, app).create(type)

    @Test
    fun buildsTheStartPathViewModels() {
        val splashRepository = ApiBackedRepositoryThree(api)
        assertSame(splashRepository, build(splashRepository, AppInitViewModel::class.java).repository)
        val homeRepository = ApiBackedRepositoryAlt(api)
        assertSame(homeRepository, build(homeRepository, HomeViewModel::class.java).repository)
        val errorRepository = DefaultErrorRepository(api)
        assertSame(errorRepository, build(errorRepository, DefaultErrorViewModel::class.java).repository)
    }

    @Test
    fun buildsTheListViewModelsFromTheirOwnRepositories() {
        assertTrue(build(PostListRepository(api), ProductListViewModel::class.java) is ProductListViewModel)
        assertTrue(build(ProductListRepository(api), ProductListViewModel2::class.java) is ProductListViewModel2)
        assertTrue(build(ApiRepository(api), NoOpViewModel::class.java) is NoOpViewModel)
    }
}
