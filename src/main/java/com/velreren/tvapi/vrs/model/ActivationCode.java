/*
 * Plain serializable holder for an order code, name and deadline string.
 */
package com.velreren.tvapi.vrs.model;

/**
 * @className: ActivationCode
 */
public class ActivationCode extends Model {
	public String orderCode = null;
	public String name = null;
	public String deadline = null;
}
