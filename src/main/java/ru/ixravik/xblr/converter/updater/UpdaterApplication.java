/*
 * Runs as a Spring Boot command-line application that replaces an installed desktop program with a
 * new build from an update folder, showing progress in an undecorated Swing window. Started with
 * any argument, main instead acts as a small tool that prints the MD5 digest of the file named by
 * an md5=path argument and exits. Otherwise Spring starts and calls run, which builds the window
 * on the Swing event thread and starts a SwingWorker. The worker stops the running program, backs
 * up and swaps directories, updates the registry and caches, restarts the program, and reports
 * progress through property change events to propertyChange. Failures are recorded in the error
 * field, which done reads to decide between exiting and showing the error text with a close
 * button.
 */
package ru.ixravik.xblr.converter.updater;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.Banner;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;

import ru.ixravik.xblr.converter.updater.yaml.YamlUtils;
import ru.ixravik.xblr.converter.updater.yaml.dto.DefaultConfig;

@SpringBootApplication
public class UpdaterApplication extends JFrame implements PropertyChangeListener, CommandLineRunner {
	
	/**
	 * Image name matched by taskkill and searched for in the tasklist output; the restart command
	 * also builds its executable path from it.
	 */
	private static final String APP_PROCESS_NAME = "Anketa-redaktor XBRL.exe";
	private static final String PROGRAM_DIR_NAME = "bin";
	private static final String VERSION_FILE_NAME = "ver";
	private static final String UPDATE_DIR_NAME = "update";
	private static final String SCRIPTS_DIR_NAME = "scripts";
	/**
	 * Folder names under the user's AppData directory whose cached data is removed after the files
	 * are replaced.
	 */
	private static final String PROFILE_ELECTRON_DIR_NAME = "Anketa-redaktor XBRL";
	private static final String PROFILE_PROGRAMM_DIR_NAME = "AnketaXBRL";
	private static final String UNINSTALLER_FILE_NAME = "Uninstall.exe";
	
	//корневой раздел реестра HKEY_LOCAL_MACHINE
	private static final int HKEY_LOCAL_MACHINE = 0x80000002;
	
	private static Logger log = LoggerFactory.getLogger(UpdaterApplication.class);

	private static final String PROGRESS_PROPERTY = "progress";
	/**
	 * Shared between frame and worker; each new UpdaterApplication replaces it, so the worker that
	 * runs is the one made by the last constructed frame.
	 */
	private static BackgroundWorker worker;
	/**
	 * The widgets are static so that done and propertyChange reach the same controls the shown
	 * frame holds, whichever instance they run on.
	 */
	private static JProgressBar progressBar = new JProgressBar();
	private static JLabel progressLabel = new JLabel();
	private static JLabel actionLabel = new JLabel();
	private static JLabel errorLabel = new JLabel();
	private static JButton closeButton = new JButton();
	
	/**
	 * Kept from main so the worker can look up the JdbcTemplate bean after the files are swapped.
	 */
	private static ConfigurableApplicationContext context;
	
	/**
	 * Set by the worker when a step fails; it stays NO_ERROR on success, which makes done exit the
	 * process.
	 */
	private ErrorCodeEnum error = ErrorCodeEnum.NO_ERROR;

	/**
	 * Each instance registers itself as listener of a new worker, so progress events reach
	 * propertyChange of the frame that created it.
	 */
	public UpdaterApplication() {
		worker = new BackgroundWorker();
		worker.addPropertyChangeListener(this);
	}

	public static void main(String[] args) throws IOException {
		
		// Any argument at all switches to the digest tool and returns before Spring starts. For
		// md5=C:\x\a.zip the split gives two parts and the hex digest is printed; a value with a
		// second equals sign, or any other key, splits differently and the method returns without
		// output.
		if (args != null && args.length > 0) {
			String[] splitFirst = args[0].split("=");
			
			String key = splitFirst[0];
			if (key.equals("md5") && splitFirst.length == 2) {
				File file = new File(splitFirst[1]);
				if (!file.exists()) {
					System.out.println("File for md5 calculation does not exist. Exit.");
					return;
				}
				InputStream is = new FileInputStream(file); 
				String digest = DigestUtils.md5Hex(is);
				System.out.println("File digest:: \r\n"+digest);
			}
			
			return;
		}
		
		// The returned context is stored for the worker's bean lookup.
		SpringApplication app = new SpringApplication(UpdaterApplication.class);
		app.setBannerMode(Banner.Mode.OFF);
		context = app.run(args);
	}

	/**
	 * Called by Spring once the context is ready; the UI must be built on the event dispatch
	 * thread, so it is queued with invokeLater.
	 */
	@Override
	public void run(String... strings) throws Exception {
		javax.swing.SwingUtilities.invokeLater(() -> {
				JFrame.setDefaultLookAndFeelDecorated(false);
				createAndShowGUI();
		});
	}

	/**
	 * Builds a fresh frame with absolute positioning rather than using this Spring-created
	 * instance, places the shared controls, then starts the worker only after the window is
	 * visible. The new frame's constructor has replaced the static worker, so worker.execute runs
	 * the one whose listener is the shown frame.
	 */
	private void createAndShowGUI() {
		
		Font openSans = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
		Font openSansSemiBold = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
		Color activeColor = new Color(0x66CCFF);

		JFrame frame = new UpdaterApplication();
		//закрытие приложения по нажатию на крестик
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		//убираем бордюр
		frame.setUndecorated(true);
		frame.setResizable(false);
		//нам не нужны разметки у окна
		frame.getContentPane().setLayout(null);
		//задаем цвет фона согласно дизайну
		frame.getContentPane().setBackground(new Color(0xEFF5F9));
		
		//Action Label
		actionLabel.setBounds(30, 65, 700, 38);
		actionLabel.setText("<html>Применение обновления. "
				+ "Пожалуйста, оставьте появившиеся окна открытыми и "
				+ "дождитесь окончания операции</html>");
		actionLabel.setFont(openSansSemiBold);
		actionLabel.setForeground(new Color(0x193244));
		frame.getContentPane().add(actionLabel);
		
		//Progress bar
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setValue(0);
		progressBar.setBorderPainted(false);
		progressBar.setForeground(activeColor);
		progressBar.setBackground(new Color(0xCDD8E0));
		// The bar spans x 30 to 744 at 6 pixels high; its range of 0 to 100 matches the
		// SwingWorker progress range.
		progressBar.setBounds(30, 112, 714, 6);
		//добавляем на форму
		frame.getContentPane().add(progressBar);
		
		//Progress value
		progressLabel.setBounds(30, 125, 80, 14);
		progressLabel.setText("0%");
		progressLabel.setFont(openSans);
		progressLabel.setForeground(new Color(0x888888));
		//добавляем на форму
		frame.getContentPane().add(progressLabel);
		
		//Кнопка закрытия окна
		closeButton.setBounds(600, 250, 140, 60);
		// Closing ends the whole JVM, including the Spring context.
		closeButton.addActionListener(event -> {
			System.exit(0);
		});
		closeButton.setFocusPainted(false);
		// Hidden until done reports a failure.
		closeButton.setVisible(false);
		closeButton.setBorderPainted(false);
		closeButton.setContentAreaFilled(false);		
		// Icons are loaded from the classpath; if either image cannot be read, the button falls
		// back to a wider text button at x 590 filled with the active colour.
		try {
			closeButton.setIcon(new ImageIcon(new ClassPathResource("icons\\close.png").getContentAsByteArray()));
			closeButton.setRolloverEnabled(true);
			closeButton.setRolloverIcon(new ImageIcon(new ClassPathResource("icons\\close-hover.png").getContentAsByteArray()));
			log.info("close button loaded.");
		} catch (IOException e) {
			log.info("close button default loaded.");
			closeButton.setBounds(590, 250, 150, 31);
			closeButton.setFont(openSansSemiBold);
			closeButton.setBackground(activeColor);
			closeButton.setForeground(new Color(0xFFFFFF));
			closeButton.setText("ЗАКРЫТЬ");
		}
		//добавляем на форму
		frame.getContentPane().add(closeButton);
		
		//Error
		errorLabel.setBounds(30, 170, 714, 40);
		errorLabel.setText("<html>В процессе обновления произошла ошибка. "
				+ "Пожалуйста, повторите операцию через несколько минут либо обратитесь "
				+ "к системному администратору.</html>");
		errorLabel.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
		errorLabel.setForeground(new Color(0x193244));
		// Shown only by done after a failure; done may replace this text for specific error codes.
		errorLabel.setVisible(false);
		frame.getContentPane().add(errorLabel);
		
		// Size is set before pack so the null-layout window gets 774 by 324 pixels before it is
		// centred on the screen.
		frame.setPreferredSize(new Dimension(774, 324));
		frame.pack();
		//приконнектим фрейм к центру 
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		
		// Starts doInBackground on a worker thread; from here the frame only reacts to progress
		// events and done.
		worker.execute();
	}
	
	/**
	 * Non-static inner class, so done and doInBackground read and write the error field of the
	 * frame that created it.
	 */
	class BackgroundWorker extends SwingWorker<Void, Void> {
		
		/**
		 * Runs on the event thread after doInBackground returns, whether or not it failed. On
		 * NO_ERROR the process exits at once; COULD_NOT_STOP_ANKETA and UPDATE_DIR_DOES_NOT_EXIST
		 * get the restart advice text, any other code keeps the default text, and then the close
		 * button and message are shown.
		 */
		@Override
		protected void done() {
			Toolkit.getDefaultToolkit().beep();
			setCursor(null);
			if (error.equals(ErrorCodeEnum.NO_ERROR)) {
				System.exit(0);
			}
			if (error.equals(ErrorCodeEnum.COULD_NOT_STOP_ANKETA) || error.equals(ErrorCodeEnum.UPDATE_DIR_DOES_NOT_EXIST)) {
				errorLabel.setText("<html>Произошла ошибка. Процесс обновления не может быть начат. "
						+ "Пожалуйста, перезагрузите компьютер либо обратитесь к системному администратору</html>");
			}
			closeButton.setVisible(true);
			errorLabel.setVisible(true);
		}
		
		/**
		 * A missing DisplayName is taken as a missing uninstall entry, so the key and four values
		 * are created with the uninstaller quoted as the install root plus Uninstall.exe;
		 * otherwise only DisplayVersion is overwritten. Any exception is logged and swallowed so
		 * the update still continues.
		 */
		private void checkUpdateRegistr(String version, Path jarDir) {
		     String uninstallKey = "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Anketa-redaktor XBRL";

		    log.info("update reg " + version);
			try {
			      String value = WinRegistry.readString(HKEY_LOCAL_MACHINE, uninstallKey, "DisplayName");
			      if (value == null) {// create new registry values
			    	  log.info("update reg create new");
			        WinRegistry.createKey(HKEY_LOCAL_MACHINE, uninstallKey);
			        WinRegistry.writeStringValue(HKEY_LOCAL_MACHINE, uninstallKey, "DisplayName", "Anketa-redaktor XBRL");
			        WinRegistry.writeStringValue(HKEY_LOCAL_MACHINE, uninstallKey, "UninstallString", "\"" + jarDir.resolve(UNINSTALLER_FILE_NAME) + "\"");
			        WinRegistry.writeStringValue(HKEY_LOCAL_MACHINE, uninstallKey, "Publisher", "cbr");
			        WinRegistry.writeStringValue(HKEY_LOCAL_MACHINE, uninstallKey, "DisplayVersion", version);
			      } else {// update existing values
			    	  log.info("update reg update current");
			        WinRegistry.writeStringValue(HKEY_LOCAL_MACHINE, uninstallKey, "DisplayVersion", version);
			      }	
			      
			    } catch (Exception e) {
				    log.info("ERROR ON UPDATE REG: " + e.getMessage());
			    }

		 }

	    /**
	     * Performs the update in a fixed order where each step depends on the previous one: stop
	     * the program, back up and read settings, delete, copy the new files, restore settings,
	     * move scripts, clear caches, restart. All paths resolve against the working directory, so
	     * the updater must be started from the install root. Any exception is caught at the end
	     * and sets COMMON_ERROR, leaving the remaining steps undone.
	     */
	    @Override
	    protected Void doInBackground() {
	    	
	    	Path jarDir = Paths.get("").toAbsolutePath();
	    	Path programDir = jarDir.resolve(PROGRAM_DIR_NAME);
	    	Path updateDir = jarDir.resolve(UPDATE_DIR_NAME);
	    	Path scriptsDir = jarDir.resolve(SCRIPTS_DIR_NAME);
	    	// The current and new version strings are read from resources/app/ver inside bin and
	    	// update respectively.
	    	Path versionFile = Paths.get(programDir.toString(), "resources", "app", VERSION_FILE_NAME);
	    	Path newVersionFile = Paths.get(updateDir.toString(), "resources", "app", VERSION_FILE_NAME);
	    	
	    	
	    	
	    	log.info("JAR DIR: " + jarDir.toString());
	    	log.info("PROGRAM DIR: " + programDir.toString());
	    	log.info("SCRIPTS DIR: " + scriptsDir.toString());
	    	log.info("UPDATE DIR: " + updateDir.toString());
	    	log.info("VERSION FILE: " + versionFile.toString());
	        
	    	
	    	
	    	try {
	    		
	    		File file = new File(updateDir.toString());
	    		// Without an update folder nothing is touched and done shows the restart advice.
	    		if (!file.exists() || !file.isDirectory()) {
	    			log.error("UPDATE DIRECTORY DOES NOT EXIST: " + updateDir.toString());
	    			error = ErrorCodeEnum.UPDATE_DIR_DOES_NOT_EXIST;
	    			return null;
	    		}
	    		
	    		String version = new String(Files.readAllBytes(versionFile), StandardCharsets.UTF_8).trim();
		        String newVersion = new String(Files.readAllBytes(newVersionFile), StandardCharsets.UTF_8).trim();
		        // The backup goes into a folder named after the old version, so version 1.4 gives
		        // the install root plus 1.4.
		        Path backupDir = jarDir.resolve(version);
		        
		        
		        log.info("\r\n"
		        		+ "=========================================== \r\n"
		        		+ "=== !!!Anketa-redaktor XBRL UPDATING!!! ===\r\n"
		        		+ "===========================================");
		        
		        log.info("PROGRESS - 0%");
	    		setProgress(0);
	    		
	    		log.info("STOPPING APPLICATION " + APP_PROCESS_NAME);
	    		// Forcefully kills the program and its child processes by image name; the exit
	    		// status is not checked, because the tasklist polling below decides success.
	    		ProcessBuilder stopProcess = new ProcessBuilder()
	    				.command("taskkill", "/T", "/F", "/IM", APP_PROCESS_NAME);
	    		stopProcess.start();
	    		
	    		Thread.sleep(1000);
	    		
	    		boolean isStopped = false;
	    		int counter = 0;
	    		
	    		
	    		// The counter starts at 0 and is pre-incremented, so there are at most 19 checks.
	    		// Each reads the full tasklist output; if the image name still appears, the thrown
	    		// exception is caught locally and the loop waits 1.5 seconds, so waiting can reach
	    		// about 28.5 seconds after the initial one-second pause.
	    		while (++counter < 20) {
	    			String line;
	    			String pidInfo ="";
	    			Runtime rt = Runtime.getRuntime();
		    		try {
			    		Process tasklist = rt.exec("tasklist");
			    		BufferedReader input =  new BufferedReader(new InputStreamReader(tasklist.getInputStream()));
			    		
		    			while ((line = input.readLine()) !=null) {
		    				pidInfo+=line;
		    			}
			    		input.close();
			    		
		    		
			    		if (pidInfo.contains(APP_PROCESS_NAME)) {
			    			throw new Exception("PROCESS " + APP_PROCESS_NAME + " CAN NOT BE KILLED");
			    		} else {
			    			isStopped = true;
			    			break;
			    		}
		    		} catch (Exception e) {
		    			log.info("FAILED TO STOP APPLICATION. WAITING");
		    			Thread.sleep(1500);
		    		}
	    			
	    		}
	    		
	    		// If the program is still listed after all checks, nothing has been changed yet
	    		// and done shows the restart advice.
	    		if (!isStopped) {
	    			log.info("FAILED TO STOP APPLICATION");
		    		log.info("FAILED TO UPDATE PROGRAM");
		    		log.info("EXIT...");
		    		error = ErrorCodeEnum.COULD_NOT_STOP_ANKETA;
		    		return null;
	    		} else {
	    			log.info("APPLICATION STOPPED");
	    			setProgress(5);
	    			log.info("PROGRESS - 5%");
	    		}
	    		
	    		//создание бэкапа прежней папки
	    		org.apache.commons.io.FileUtils.copyDirectory(new File(programDir.toString()), new File(backupDir.toString()));
	    		// The backup is complete before the default YAML settings are read and bin is
	    		// deleted, so a failure during copying leaves the original folder in place.
	    		log.debug("PROGRAM DIR COPIED");
                setProgress(30);
                log.info("PROGRESS - 30%");
	    		
	    		//сохраняем настройки по умолчанию
	    		DefaultConfig defaultConfigYml = YamlUtils.findAndReadDefaultYamlConfig(programDir);
	    		
	    		//удаление старой папки с программой
	    		delete(new File(programDir.toString()));
	    		// The default settings were read before this deletion and are handed back to the
	    		// YAML helper for the new bin folder after the copy.
	    		log.debug("PROGRAM DIR DELETED");
                setProgress(40);
                log.info("PROGRESS - 40%");
	    		
	    		//создание бэкапа папки с файлами системных настроек
	    		org.apache.commons.io.FileUtils.copyDirectory(new File(scriptsDir.toString()), new File(backupDir.resolve(SCRIPTS_DIR_NAME).toString()));
	    		// scripts is copied into the backup as the version folder plus scripts before the
	    		// original is deleted.
	    		log.debug("SCRIPTS DIR RENAMED");
                setProgress(50);
                log.info("PROGRESS - 50%");
	    		
	    		//удаление файлов настроек
	    		delete(new File(scriptsDir.toString()));
	    		log.debug("SCRIPTS DIR DELETED");
                setProgress(60);
                log.info("PROGRESS - 60%");
	    		
	    		//копируем новые файлы
	    		org.apache.commons.io.FileUtils.copyDirectory(new File(updateDir.toString()), new File(programDir.toString()));
	                   
                YamlUtils.findAndModifyDefaultYamlConfig(programDir, defaultConfigYml);
	    		
	    		//переносим ключ запуска uninstall.exe
	    		File newUninstall = new File(updateDir.toString(), UNINSTALLER_FILE_NAME);
	    		// The new uninstaller is placed in the install root, where the registry entry
	    		// points, and the copy inside bin is removed when the JVM exits normally.
	    		if (newUninstall.exists()) {
		    		org.apache.commons.io.FileUtils.copyFile(newUninstall, new File(jarDir.toString(), UNINSTALLER_FILE_NAME));
		    		new File(programDir.toString(), UNINSTALLER_FILE_NAME).deleteOnExit();
	    		} else {
	    			log.warn("UNINSTALL.EXE NOT FOUND FOR UPDATE");
	    		}
	    		
	    		log.debug("UPDATE DIR RENAMED");
                setProgress(70);
                log.info("PROGRESS - 70%");
	    		
	    		//удаляем папку с обновлением
	            delete(new File(updateDir.toString()));
	    		
	    		//проверим папку scripts в папке с программой
	    		Path scriptUpdateDir = programDir.resolve(SCRIPTS_DIR_NAME);
	    		log.debug("CHECK SCRIPT IN PROGRAM: " + scriptUpdateDir.toString());
	    		// A scripts folder shipped inside the new build is moved up to the install root,
	    		// replacing the deleted one; progress 80 is reported only on this path, so a build
	    		// without it jumps from 70 to 90.
	    		if (new File(scriptUpdateDir.toString()).isDirectory()) {
	    			log.debug("COPYING SCRIPTS");
                    setProgress(80);
                    log.info("PROGRESS - 80%");
	    			org.apache.commons.io.FileUtils.copyDirectory(new File(scriptUpdateDir.toString()), new File(scriptsDir.toString()));
		    		
		    		//удаляем папку scripts в installdirectory для приложения
		    		
		    		delete(new File(scriptUpdateDir.toString()));
	    		}
	    		
	    		log.debug("RENAME FINISHED");
                setProgress(90);
                log.info("PROGRESS - 90%");
	    		
	    		/*Удаляем папку кэша electron и db. 
	    		 * Их обычно находят в %appData%\Anketa-redaktor XBRL и 
                 * %appData%\AnketaXBRL\electronapp\store*/

                log.debug("REMOVING CACHE DATA");

                try {
                    // Clears one stored parameter through the Spring datasource; a failure here is
                    // only logged and the update continues.
                    JdbcTemplate jdbcTemplate = context.getBean("jdbcTemplate", JdbcTemplate.class);
                    jdbcTemplate.update("DELETE FROM PARAMETER WHERE name = 'TAXONOMY_UPDATE_RESOURCE_URL'");
                } catch (Exception e) {
                    log.warn("Не удалось очистить пользовательские параметры.");
                }
                // The registry gets the new version that was read from the update folder before
                // that folder was deleted.
                checkUpdateRegistr(newVersion, jarDir);

				String appData = System.getenv("AppData");
				// Without a usable AppData value the caches are not cleared and the restart below
				// is skipped; progress stays at 90, and done still exits because error is
				// unchanged.
				if (appData ==null || appData.trim().equals("")) {
					log.info("APPDATA DOES NOT EXIST. STARTING APP");
					return null;
				} else {
					Path appDataPath;
					try {
						appDataPath = Paths.get(appData);
					} catch (InvalidPathException e) {
						log.info("APPDATA PATH DOES NOT VALID. STARTING APP");
						return null;
					}
					if (appDataPath == null) {
						log.info("APPDATA PATH IS EMPTY. STARTING APP");
						return null;
					}
					Path profileElectronDir = appDataPath.resolve(PROFILE_ELECTRON_DIR_NAME);
					// Only entries in this database folder whose names start with
					// xbrl_converter_cache are removed; listFiles returns null when the folder is
					// missing, which skips the loop.
					Path profileDbCache = appDataPath.resolve(PROFILE_PROGRAMM_DIR_NAME + "/electronapp/store/db/");
					
					
					if (profileElectronDir != null) {
						// The whole profile folder is removed recursively.
						delete(new File(profileElectronDir.toString()));
					}
					final File[] dbFiles = profileDbCache.toFile().listFiles();
					if (dbFiles != null) {
						for (File f : dbFiles) {
							if (f.getName().startsWith("xbrl_converter_cache")) {
								f.delete();
							}
						}
					}
					log.debug("CACHE DATA REMOVED");
					setProgress(95);
					log.info("PROGRESS - 95%");

					log.info("STARTING Anketa-redaktor XBRL");
					// cmd's start takes the first quoted argument as the window title, /D sets the
					// working folder, and then the executable follows; %ANKETA_XBRL_HOME% is
					// expanded by cmd, so that variable must point at the install root.
					ProcessBuilder startProcess = new ProcessBuilder()
							.command("cmd", "/c", "start", "\"Anketa-redaktor XBRL.exe\"", "/D", "\"%ANKETA_XBRL_HOME%\\bin\"",
									"\"%ANKETA_XBRL_HOME%\\bin\\" + APP_PROCESS_NAME + "\"","&", "exit");
					startProcess.start();
					//ждем 2 сек и закрываем апдейт
					Thread.sleep(2000);
					// 100 is reported after a two-second pause; done then exits the updater.
					setProgress(100);
				}
	    		
	    	} catch (Exception e) { 
	    		error = ErrorCodeEnum.COMMON_ERROR;
	    		log.error("FAILED TO UPDATE PROGRAM", e);
	        }
	        
	        return null;
		}

	}
	
	/**
	 * Recursively deletes a directory's contents and then the directory itself, logging entries
	 * that cannot be removed instead of failing. listFiles returns null for a plain file, a
	 * missing path or an I/O error, so such a path is left untouched.
	 */
	private static void delete(File file){
		if(file == null){
			return;
		}
		
		File[] files = file.listFiles();
		if(files == null){
			return;
		}
		
		for(File f : files){
			if(f != null && f.exists()){
				if(f.isDirectory()){
					// Subdirectories are emptied first because File.delete only removes empty
					// directories.
					delete(f);
				}else if(!f.delete()){
					log.info("File " + f.getAbsolutePath() + " COULD NOT BE DELETED");
				}
			}
		}
		
		if(!file.delete()){
			if (file.isDirectory()) {
				log.info("Directory " + file.getAbsolutePath() + " COULD NOT BE DELETED");
			} else {
				log.info("File" + file.getAbsolutePath() + " COULD NOT BE DELETED");
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (PROGRESS_PROPERTY.equals(evt.getPropertyName())) {
            int progress = (Integer) evt.getNewValue();
            progressBar.setValue(progress);
            progressLabel.setText(progress + "%");
        }
	}
	
	/**
	 * Border that draws a rounded rectangle inside the component bounds. Insets are derived from
	 * the radius: radius 10 gives top 11, left 11, bottom 12, right 10.
	 */
	private static class RoundedBorder implements Border {

        private int radius;


        RoundedBorder(int radius) {
            this.radius = radius;
        }


        public Insets getBorderInsets(Component c) {
            return new Insets(this.radius+1, this.radius+1, this.radius+2, this.radius);
        }


        public boolean isBorderOpaque() {
            return true;
        }


        /**
         * width-1 and height-1 keep the outline inside the area, since drawRoundRect covers one
         * pixel more than the given size.
         */
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.drawRoundRect(x, y, width-1, height-1, radius, radius);
        }
    }
	
}
