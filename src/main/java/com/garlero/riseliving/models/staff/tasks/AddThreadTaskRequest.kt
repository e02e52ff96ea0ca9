/*
 * Class with no fields; an instance serializes to an empty JSON object.
 */
package com.garlero.riseliving.models.staff.tasks

class AddThreadTaskRequest
