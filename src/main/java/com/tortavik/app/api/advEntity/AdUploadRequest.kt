/*
 * Body of Public.adUpload, naming a channel and the action reported.
 */
package com.tortavik.app.api.advEntity

data class AdUploadRequest(
    val channel: String,
    val action: String
)
