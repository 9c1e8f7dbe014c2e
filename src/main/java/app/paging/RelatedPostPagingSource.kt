/*
 * Loads pages of related posts for the Paging library and turns each post from
 * repository.getRelatedPosts into an ItemPosition, leaving out the post whose id equals
 * excludedPostId. Before each request the load writes the page number and a fixed page size of 20
 * into queryMap. Page keys start at 1, and a response with fewer than 20 posts ends paging. API
 * failures and thrown exceptions both become LoadResult.Error.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.postsData.PostsData

import app.network.api.ApiResult

import app.utils.Logger

import app.model.ItemPosition

import app.repository.DetailsRepository

class RelatedPostPagingSource(
    private val repository: DetailsRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
    private val excludedPostId: Int
) : PagingSource<Int, ItemPosition>() {

    /**
     * A refresh restarts from page 1 instead of from the page near the anchor position, so
     * refreshing reloads the list from the top.
     */
    override fun getRefreshKey(state: PagingState<Int, ItemPosition>): Int? {
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ItemPosition> {
        return try {
            // A null key marks the initial load, which starts at page 1.
            val position = params.key ?: 1

            // queryMap is held by reference and overwritten on every load, so anything else
            // sharing the map sees these two keys change.
            queryMap["per_page"] = 20
            queryMap["page"] = position

            // These values come from the ApiData singleton rather than from position and are
            // copied as text onto every item; if getInstance returns null, the !! throws and the
            // catch turns it into an error result.
            val page = ApiData.getInstance()!!.page
            val perPage = ApiData.getInstance()!!.perPage

            val response = repository.getRelatedPosts(apiUrl, queryMap)
            when (response) {
                is ApiResult.Success -> {
                    val listings: PostsData = response.value
                    val posts = ArrayList<ItemPosition>()
                    for (post in listings) {
                        if (excludedPostId != post.id) {
                            val item = ItemPosition()
                            item.image = post.featured_image_src
                            item.title = Logger.parseHtml(post.title.rendered)
                            item.date = post.date
                            item.id = post.id.toString()
                            item.pageText = Logger.toDisplayString(page)
                            item.perPageText = Logger.toDisplayString(perPage)
                            // Only the first embedded author's name is used, and an empty or
                            // missing author list leaves authorName unset.
                            if (!post._embedded?.author.isNullOrEmpty()) {
                                item.authorName = post._embedded?.author?.get(0)?.name ?: ""
                            }
                            val excerpt = post.excerpt
                            if (excerpt != null) {
                                val rendered = excerpt.rendered
                                item.excerpt = if (!rendered.isNullOrEmpty()) Logger.parseHtml(rendered) else ""
                            }
                            item.content = if (!post.content.rendered.isNullOrEmpty()) post.content.rendered.let { Logger.parseHtml(it)
                            } else ""

                            posts.add(item)
                        }
                    }

                    val prevKey = if (position == 1) null else position - 1
                    // The size check counts the raw listing before the excluded post is dropped,
                    // so a full page of 20 that contained it still yields a next key. For example,
                    // page 2 with 20 posts gives 3, and page 2 with 19 posts gives null.
                    val nextKey = if (listings.isNotEmpty() && (listings.size >= 20))
                        position + 1
                    else
                        null

                    LoadResult.Page(
                        data = posts,
                        prevKey = prevKey,
                        nextKey = nextKey
                    )
                }
                is ApiResult.Failure -> {
                    // The failure's own details are dropped, and the caller gets only this generic
                    // message.
                    LoadResult.Error(Exception("Please try again later"))
                }
            }

        } catch (exception: Exception) {
            LoadResult.Error(exception)
        }
    }
}
