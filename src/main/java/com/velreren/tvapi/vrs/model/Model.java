package com.velreren.tvapi.vrs.model;

import java.io.Serializable;

/**
 *
 *@className: Model
 */
public class Model implements Serializable {
	
}
