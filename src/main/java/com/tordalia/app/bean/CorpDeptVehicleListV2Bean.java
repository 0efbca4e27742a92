package com.tordalia.app.bean;

/**
 * Answer of corpDeptVehicleListV1: the vehicles of a company or department.
 */
public class CorpDeptVehicleListV2Bean extends CorpDeptVehicleListV1Bean {
}
