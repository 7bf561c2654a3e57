// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the faces the account has named (family members), as face recognition events name them.
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class FaceBaseResult {
    public int code;
    public List<PersonInfos> faceList = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public List<PersonInfos> getFaceList() {
        return faceList;
    }

    public static class PersonInfos {
        public String personId;
        public String personName;
        /** 1 a family member, 2 a stranger. */
        public int personType;

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }

        public int getPersonType() {
            return personType;
        }
    }
}
