/*
 * An empty class with no fields, so it holds no response data.
 */
package com.garlero.riseliving.models.staff

class AddUserAppResponse
