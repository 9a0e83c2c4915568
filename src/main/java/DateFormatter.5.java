public final class DateFormatter {
   private static String text = "";
   public static int mode = 1;

   // Builds the settings menu; current values are saved first so they can be restored on cancel.
   public static void initLayout() {
      // These are snapshots taken before any row is built, so a cancel can restore exactly what
      // was active when the menu opened. Media state is read through Media rather than AppState.
      AppState.savedSelectedOption = AppState.selectedOption;
      AppState.savedSoundOn = AppState.soundOn;
      AppState.savedMusicOn = AppState.musicOn;
      AppState.savedLedOn = AppState.ledOn;
      AppState.savedAutoLogin = AppState.autoLogin;
      AppState.savedDifficulty = AppState.difficulty;
      AppState.savedVolumeLevel = AppState.volumeLevel;
      AppState.savedMediaEnabled = Media.isMediaEnabled();
      AppState.savedSettingFour = AppState.settingFour;
      AppState.savedSettingFive = AppState.settingFive;
      AppState.savedHapticOn = AppState.hapticOn;
      AppState.savedDifficultyLevel = AppState.difficultyLevel;
      AppState.savedAutoFireOn = AppState.autoFireOn;
      AppState.savedAutoAimOn = AppState.autoAimOn;
      AppState.savedBlurOn = AppState.blurOn;
      // Clearing the field forces a fresh MenuList2 on every call, so no rows or scroll state
      // carry over from an earlier layout.
      AppState.geoLayer = null;
      if (null == AppState.geoLayer) {
         AppState.geoLayer = new MenuList2();
      }

      // Scroll mode, the changed mark and the label apply only when lCounter is 2. Compact mode is
      // added only on model 5 within that case.
      if (Device.lCounter == 2) {
         AppState.geoLayer.scrollMode = true;
         AppState.geoLayer.markChanged(true);
         AppState.geoLayer.hasLabel = true;
         if (Device.getModelIndex() == 5) {
            AppState.geoLayer.compactMode = true;
         }
      }

      AppState.geoLayer.setTitle(Texts.getString(286));
      AppState.geoLayer.showTitle = true;
      AppState.geoLayer.setFramed(true);
      // The list starts below the header and the list title. With a 20 px header and a 16 px
      // title, y is 36.
      AppState.geoLayer.setPosition(0, AppState.header.getHeight() + AppState.geoLayer.getTitleHeight());
      AppState.geoLayer.setWidth(AppState.screenWidth);
      // Height is the screen minus header, title and footer. For example, 320 - 20 - 16 - 24 =
      // 256, so the list fills the gap exactly.
      AppState.geoLayer.setHeight(AppState.screenHeight - AppState.header.getHeight() - AppState.geoLayer.getTitleHeight() - AppState.footer.getHeight());
      // The 27 rows are indexed 0 to 26. Headers sit at 0, 5, 9, 14, 16 and 18, and at 20 when the
      // auto-aim section is present. Each option row's position must match the index stored in
      // AppState for it.
      int arraySize = 27;
      int modelIndex;
      // model 9 has no auto-aim section (two items fewer)
      if ((modelIndex = Device.getModelIndex()) == 9) {
         arraySize = 25;
      }

      // Every slot must be filled before setItemsCount. If arraySize and the rows added below get
      // out of step, the code either throws ArrayIndexOutOfBoundsException or leaves null entries.
      MenuItem[] arrayOfMenuItem = new MenuItem[arraySize];

      int arrayIndex = 0;
      // Header rows clear their values and put text in valueArr[0]. Option rows put their label in
      // valueArr[1] instead.
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = Texts.getString(287);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // The four rows after the header form a radio group for selectedOption values 0 to 3, at
      // indices 1 to 4.
      AppState.firstSlotIndex = 1;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      // Only the row whose number equals selectedOption gets the selected sprite with state 1. The
      // rest get the reference sprite with state 0. If selectedOption is outside 0 to 3, no row is
      // marked.
      if (AppState.selectedOption == 0) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(288);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.selectedOption == 1) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(289);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.selectedOption == 2) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(290);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.selectedOption == 3) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(291);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = Texts.getString(292);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // The index values stored from here on are hard-coded to where each row lands. Inserting or
      // removing a row above one of them means updating it too.
      AppState.shakeIndex = 6;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      // Toggle rows pair autoEnterSprite with state 1 when the setting is on, and
      // autoEnterSpriteRef with state 0 when it is off.
      if (AppState.settingFour) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(293);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      AppState.tiltIndex = 7;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.settingFive) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(294);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      AppState.hapticIndex = 8;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.hapticOn) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(295);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = Texts.getString(296);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      AppState.soundToggleIndex = 10;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.soundOn) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(297);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.ledOn) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(298);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.musicOn) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(299);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      AppState.ledToggleIndex = 13;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.autoLogin) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(300);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = Texts.getString(301);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // Row 15 is the volume slider. scrollPos starts at the current level, and the range runs
      // from minVolume to maxVolume, with both ends shown as text.
      AppState.volumeTarget = 15;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].focused = true;
      arrayOfMenuItem[arrayIndex].scrollPos = AppState.volumeLevel;
      arrayOfMenuItem[arrayIndex].savedStyle = AppState.minVolume;
      arrayOfMenuItem[arrayIndex].maxScroll = AppState.maxVolume;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = String.valueOf(AppState.minVolume);
      arrayOfMenuItem[arrayIndex].valueArr[1] = String.valueOf(AppState.maxVolume);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = Texts.getString(302);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      AppState.lightToggleIndex = 17;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      // This row reads live media state, not an AppState flag, matching how the snapshot above was
      // taken.
      if (Media.isMediaEnabled()) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(303);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = Texts.getString(304);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      AppState.autoFireIndex = 19;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.autoFireOn) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(303);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // The auto-aim header and toggle are added only when the model is not 9. This matches the
      // smaller arraySize chosen above.
      if (modelIndex != 9) {
         arrayOfMenuItem[arrayIndex] = new MenuItem();
         arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
         arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
         arrayOfMenuItem[arrayIndex].highlightOn = true;
         arrayOfMenuItem[arrayIndex].setItemKind(16);
         arrayOfMenuItem[arrayIndex].clearValues();
         arrayOfMenuItem[arrayIndex].valueArr[0] = Texts.getString(305);
         arrayOfMenuItem[arrayIndex].computeHeight();
         ++arrayIndex;
         AppState.autoAimIndex = 21;
         arrayOfMenuItem[arrayIndex] = new MenuItem();
         arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
         arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
         arrayOfMenuItem[arrayIndex].setItemKind(16);
         arrayOfMenuItem[arrayIndex].setWrapImage(true);
         if (AppState.autoAimOn) {
            arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
         } else {
            arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
         }

         arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(303);
         arrayOfMenuItem[arrayIndex].computeHeight();
         ++arrayIndex;
      }

      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = Texts.getString(306);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // From here the indices are taken from arrayIndex, because they shift by two depending on
      // the auto-aim section. Blur is at 23 normally and 21 on model 9.
      AppState.blurIndex = arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.blurOn) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoEnterSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(303);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = Texts.getString(307);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // Difficulty is 24 normally and 22 on model 9. The first difficulty row is selected when
      // difficulty is 1, the second when it is 0. Any other value leaves neither marked.
      AppState.difficultyIndex = arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.difficulty == 1) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(308);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (AppState.difficulty == 0) {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(AppState.autoRbSpriteRef, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = Texts.getString(309);
      arrayOfMenuItem[arrayIndex].computeHeight();
      // The last row is not followed by an increment, so arrayIndex ends at length - 1. The count
      // comes from the array length: 27, or 25 on model 9.
      AppState.itemCount = arrayOfMenuItem.length;
      AppState.geoLayer.setItemsCount(arrayOfMenuItem, AppState.itemCount);
      // Selection begins at row 0 before any scrolling is applied.
      AppState.geoLayer.selectFirst(0);
      // When lCounter is 2 the list targets row 5 and scrolls up. Otherwise it scrolls down.
      if (Device.lCounter == 2) {
         AppState.geoLayer.setScrollTarget(5);
         AppState.geoLayer.scrollUp();
      } else {
         AppState.geoLayer.scrollDown();
      }
   }
}
