package com.jalderio.jalderio.entities.info;

parcelable Program;
