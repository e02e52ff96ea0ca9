package com.garlero.riseliving.ui.resident.helper

/**
 * Pairs a selected PDF's id with its title; only the title has no default.
 */
data class SelectedPdfItem(var pdfId: String = "",
                           var pdfTitle: String)
