/*
 * Concrete generator that keeps every default of AdapterItemGenerator.
 */
package com.garderio.genflix.ui.adapter

class AdapterItemGeneratorImpl : AdapterItemGenerator()
