package app.bridge.http

import app.http.model.HttpClientRequest

class HttpRequestMatch(val request: HttpClientRequest)
