package com.lorrero.genflix.model;

/**
 * One telco of the register screen's list. RegisterTelcoListViewHolder reads nothing from it, so
 * it holds nothing.
 */
public class TelcoModel {
}
