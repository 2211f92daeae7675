package com.ixtanix.worldtrip.model.entity;

/**
 * 可复用的出行人
 */
public class ReuseApplicant extends Applicant {
}
