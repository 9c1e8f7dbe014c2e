/*
 * Holds an ApiService as apiInterface, used by PostListFetchPostsLambda for post requests.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class PostListRepository(val apiInterface: ApiService): BaseRepository()
