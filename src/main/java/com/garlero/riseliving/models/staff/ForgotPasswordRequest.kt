package com.garlero.riseliving.models.staff

class ForgotPasswordRequest
