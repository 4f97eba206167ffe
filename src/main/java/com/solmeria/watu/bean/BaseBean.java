package com.solmeria.watu.bean;

import java.io.Serializable;

/**
 * 
 * ClassName:BaseBean
 * @Description: BaseBean
 */
public class BaseBean implements Serializable {

}
