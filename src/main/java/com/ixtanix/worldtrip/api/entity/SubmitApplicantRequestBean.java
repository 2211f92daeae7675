/*
 * Request body for submitting reused applicants: a tid, a sailDay and a list of ReuseTraveler
 * entries. The create factory turns ReuseApplicant records into that list, keeping only the three
 * fields the request sends, then passes everything to the constructor; setters also allow
 * assembling or changing the fields directly.
 */
package com.ixtanix.worldtrip.api.entity;

import android.support.annotation.NonNull;

import com.ixtanix.worldtrip.model.entity.ReuseApplicant;

import java.util.ArrayList;
import java.util.List;

public class SubmitApplicantRequestBean {
    private String tid;
    private String sailDay;
    private List<ReuseTraveler> reuseTravelers;

    public SubmitApplicantRequestBean(String tid, String sailDay, List<ReuseTraveler> reuseTravelers) {
        this.tid = tid;
        this.sailDay = sailDay;
        this.reuseTravelers = reuseTravelers;
    }

    public static SubmitApplicantRequestBean create(@NonNull String tid, @NonNull String sailDay
            , @NonNull List<ReuseApplicant> reuseApplicants) {
        // Presized to the input size because exactly one traveler is added per applicant.
        List<ReuseTraveler> reuseTravelers = new ArrayList<>(reuseApplicants.size());
        ReuseTraveler reuseTraveler;
        for (ReuseApplicant applicant : reuseApplicants) {
            reuseTraveler = new ReuseTraveler();
            reuseTraveler.setCrowdType(applicant.getCrowdType());
            reuseTraveler.setReuseTravelerId(applicant.getId());
            reuseTraveler.setMobile(applicant.getMobile());
            reuseTravelers.add(reuseTraveler);
        }
        return new SubmitApplicantRequestBean(tid,sailDay,reuseTravelers);
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public List<ReuseTraveler> getReuseTravelers() {
        return reuseTravelers;
    }

    public void setReuseTravelers(List<ReuseTraveler> reuseTravelers) {
        this.reuseTravelers = reuseTravelers;
    }

    public String getSailDay() {
        return sailDay;
    }

    public void setSailDay(String sailDay) {
        this.sailDay = sailDay;
    }

    public static class ReuseTraveler {
        private String crowdType;
        private String reuseTravelerId;       //常旅游ID
        private String mobile;

        public String getCrowdType() {
            return crowdType;
        }

        public void setCrowdType(String crowdType) {
            this.crowdType = crowdType;
        }

        public String getReuseTravelerId() {
            return reuseTravelerId;
        }

        public void setReuseTravelerId(String reuseTravelerId) {
            this.reuseTravelerId = reuseTravelerId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

}
