package com.evroro.aiwadopgms.entities;

public class SaveData {
}
